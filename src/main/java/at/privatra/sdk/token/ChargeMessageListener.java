/*
 * Receives charge messages from the Phoenix channel, logs the payload and passes it to the owning
 * task's session as a payment notification.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

final class ChargeMessageListener implements Lib__IMessageCallback {
    final WebSocketConnectTask owner;

    ChargeMessageListener(WebSocketConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Lib__Envelope envelope) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - on charge: " + envelope.getPayload().toString());
        owner.session.onPaymentNotification(envelope.getPayload());
    }

}
