/*
 * Channel handler for token_burned events: it logs the payload and passes it to the connect task's
 * session through handleTokenBurned.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

final class TokenBurnedCallback implements Lib__IMessageCallback {

    /**
     * The connect task that registered this handler; only its session is used.
     */
    final WebSocketConnectTask task;

    TokenBurnedCallback(final WebSocketConnectTask task) {
        this.task = task;
    }

    @Override
    public final void onMessage(final Lib__Envelope envelope) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - on token burned: " + envelope.getPayload().toString());
        this.task.session.handleTokenBurned(envelope.getPayload());
    }

}
