/*
 * Answers each ping on the channel by pushing a pong with the same payload back through the
 * session's current channel.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Channel;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

import java.io.IOException;

final class PingMessageListener implements Lib__IMessageCallback {
    final WebSocketConnectTask owner;

    PingMessageListener(WebSocketConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Lib__Envelope envelope) {
        try {
            BCLog.d("BCTokenWebSocketManager", "WebSocket - on ping: " + envelope.getPayload().toString());
            Lib__Channel channel = owner.session.channel;
            // With no channel set on the session, the ping is only logged and gets no answer.
            if (channel != null) {
                channel.push("pong", envelope.getPayload());
            }
        } catch (IOException e) {
            BCLog.e("BCTokenWebSocketManager", e.getMessage());
        }
    }
}
