/*
 * Receives notification messages from the channel, logs the payload and passes it to the session's
 * handleNotification.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

final class NotificationListener implements Lib__IMessageCallback {
    final WebSocketConnectTask owner;

    NotificationListener(WebSocketConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Lib__Envelope envelope) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - on notification: " + envelope.getPayload().toString());
        // handle the notification
        owner.session.handleNotification(envelope.getPayload());
    }

}
