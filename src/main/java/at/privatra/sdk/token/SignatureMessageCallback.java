/*
 * Channel message callback that debug-logs an incoming payload and hands it to
 * handleSignatureRequest on the session of the WebSocketConnectTask given at construction.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

final class SignatureMessageCallback implements Lib__IMessageCallback {

    /**
     * The session field is read again on each message, so whichever session the task holds at that
     * moment receives the payload.
     */
    final WebSocketConnectTask thiz;

    SignatureMessageCallback(WebSocketConnectTask thiz) {
        this.thiz = thiz;
    }

    @Override
    public final void onMessage(Lib__Envelope response) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - on signature: " + response.getPayload().toString());
        thiz.session.handleSignatureRequest(response.getPayload());
    }
}
