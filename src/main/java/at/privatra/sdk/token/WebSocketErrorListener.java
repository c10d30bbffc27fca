/*
 * Schedules a reconnect of the session each time the socket reports an error. Attempts are counted
 * in a static counter on TokenWebSocketSession, which WebSocketOpenListener resets on a successful
 * open.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IErrorCallback;

import java.util.Timer;
import java.util.TimerTask;

final class WebSocketErrorListener implements Lib__IErrorCallback {
    final WebSocketConnectTask owner;

    WebSocketErrorListener(WebSocketConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(String error) {
        // Retry the connection after 5 seconds, at most 48 times in a row.
        if (TokenWebSocketSession.retryCount < 48) {
            // The counter is static, so all sessions share it; once it reaches 48, further errors
            // schedule nothing until an open resets it.
            TokenWebSocketSession.retryCount++;
            BCLog.d("BCTokenWebSocketManager", "WebSocket - connection failed, connection attempts: " + TokenWebSocketSession.retryCount);
            // Each attempt gets its own Timer with its own thread, used for a single delayed run.
            final Timer timer = new Timer();
            final TimerTask reconnect = owner.session.new ReconnectTask();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        reconnect.run();
                    } finally {
                        // Cancelling in finally ends the timer thread even when the reconnect
                        // throws.
                        timer.cancel();
                    }
                }
            }, 5000L);
        }
    }
}
