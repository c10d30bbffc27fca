/*
 * On socket open, resets the reconnect counter that WebSocketErrorListener uses. It does so only
 * when the session's socket exists and reports itself connected.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__ISocketOpenCallback;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Socket;

final class WebSocketOpenListener implements Lib__ISocketOpenCallback {
    final WebSocketConnectTask owner;

    WebSocketOpenListener(WebSocketConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onOpen() {
        Lib__Socket socket = owner.session.socket;
        // A callback that arrives while the socket is missing or not connected leaves the counter
        // unchanged.
        if (socket != null && socket.isConnected()) {
            BCLog.d("BCTokenWebSocketManager", "WebSocket - connected, reset retry counter");
            TokenWebSocketSession.retryCount = 0;
        }
    }
}
