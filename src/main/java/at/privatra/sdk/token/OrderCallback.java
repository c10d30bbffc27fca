/*
 * Logs each "order" event from the socket. It then hands the payload to the owning task's current
 * session as an approve request.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

/**
 * Hands the socket's "order" events to the session.
 */
final class OrderCallback implements Lib__IMessageCallback {
    final WebSocketConnectTask owner;

    OrderCallback(WebSocketConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Lib__Envelope envelope) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - on order: " + envelope.getPayload().toString());
        owner.session.handleApproveRequest(envelope.getPayload());
    }
}
