/*
 * Channel handler for "message" events: it logs the payload and hands it to the connect task's
 * session through handleLoyaltyNotification.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

final class PayloadMessageCallback implements Lib__IMessageCallback {

    /**
     * The connect task that registered this handler; only its session is used.
     */
    final WebSocketConnectTask task;

    PayloadMessageCallback(final WebSocketConnectTask task) {
        this.task = task;
    }

    @Override
    public final void onMessage(final Lib__Envelope envelope) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - on message: " + envelope.getPayload().toString());
        this.task.session.handleLoyaltyNotification(envelope.getPayload());
    }

}
