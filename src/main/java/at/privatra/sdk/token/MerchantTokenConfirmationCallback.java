/*
 * Logs each merchant-token confirmation request from the socket. It then hands the payload,
 * unchanged, to the current session of the owning WebSocketConnectTask.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

/**
 * Hands the socket's "merchant_token_confirmation_request" events to the session.
 */
final class MerchantTokenConfirmationCallback implements Lib__IMessageCallback {
    /**
     * The owner's session field is read at each message, not captured once.
     */
    final WebSocketConnectTask owner;

    MerchantTokenConfirmationCallback(WebSocketConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Lib__Envelope envelope) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - on merchant_token_confirmation_request: " + envelope.getPayload().toString());
        owner.session.handleMerchantTokenConfirmationRequest(envelope.getPayload());
    }
}
