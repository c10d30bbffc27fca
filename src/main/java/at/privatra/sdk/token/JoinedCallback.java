/*
 * Channel message callback that only writes a debug log line reporting a successful WebSocket
 * join; the envelope is not read.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

final class JoinedCallback implements Lib__IMessageCallback {
    @Override
    public final void onMessage(Lib__Envelope response) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - Joined successfully.");
    }
}
