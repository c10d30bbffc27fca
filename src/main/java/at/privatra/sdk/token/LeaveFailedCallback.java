/*
 * Channel reply callback for a failed leave; it ignores the envelope and only writes a debug log
 * under the websocket manager tag.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

final class LeaveFailedCallback implements Lib__IMessageCallback {

    @Override
    public final void onMessage(final Lib__Envelope envelope) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - Unable to leave channel.");
    }

}
