/*
 * Opens the token websocket for a session in the background. It builds the socket URL from the
 * environment, an optional staging client id or BCN domain, the session JWT and the language, then
 * reads the channel topic from the JWT. With a topic it creates the socket and registers error and
 * open listeners. It then connects, creates the channel with the stored notification sequence,
 * registers one handler per event name and joins. Each handler gets this task and reaches the
 * session through its session field.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.bluecodesdk.R;
import at.privatra.sdk.core.BCBackgroundTask;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Socket;

import org.json.JSONObject;

final class WebSocketConnectTask extends BCBackgroundTask {

    final TokenWebSocketSession session;

    WebSocketConnectTask(final TokenWebSocketSession session) {
        this.session = session;
    }

    @Override
    protected final Object handleBackground(final Object[] params) throws Exception {
        // The same JWT is parsed for the topic and sent as the jwt query parameter.
        String jwt = this.session.notificationStore.getSessionToken();
        JwtParser jwtParser = new JwtParser(jwt);

		String baseEndpoint = this.session.environment.getSocketEndpoint(this.session.context);
		// The staging branch wins: with STAGING and a non-empty clientId, the staging base string
		// in the socket endpoint is replaced by the client id, and the BCN swap is skipped even
		// when that domain is set.
		if (BCTokenManager.Environment.STAGING == this.session.environment
				&& this.session.clientId != null && this.session.clientId.length() > 0) {
			baseEndpoint = baseEndpoint.replace(this.session.context.getString(R.string.privatra_sdk_token_base_endpoint_staging),
					this.session.clientId);
		} else if (null != this.session.domain && this.session.domain == BCDomain.BCN) {
            // For BCN the environment's base endpoint inside the socket URL is swapped for the
            // domain's endpoint; if the URL does not contain it, replace leaves the URL unchanged.
            String domainBaseEndpoint = this.session.environment.getBaseEndpoint(this.session.context);
            String domainBaseEndpointB2b = BCDomainKt.getBaseEndpoint(this.session.domain, this.session.context, this.session.environment);
            baseEndpoint = baseEndpoint.replace(domainBaseEndpoint, domainBaseEndpointB2b);
        }
        String endpoint = baseEndpoint + "/websocket?jwt=" + jwt + "&locale=" + this.session.language.name();

        // Without a topic no socket is opened and the task reports false.
        if (jwtParser.getPayload().getTopic() == null) {
            return false;
        } else {
            String topic = (String) jwtParser.getPayload().getTopic();
            BCLog.d("BCTokenWebSocketManager", "WebSocket - Topic: " + jwtParser.getPayload().getTopic());

            this.session.socket = new Lib__Socket(endpoint, this.session.certificateSpec);
            // Settings and listeners are applied before connect() so they are already in place
            // when the connection opens or fails.
            this.session.socket.reconectOnFailure(false);
            this.session.socket.onError(new WebSocketErrorListener(this));
            this.session.socket.onOpen(new WebSocketOpenListener(this));
            this.session.socket.connect();

            JSONObject payload = new JSONObject();
            // The stored sequence goes into the join payload as a string through concatenation.
            payload.put("last_notification_id", "" + this.session.notificationStore.getSequence());

            this.session.channel = this.session.socket.chan(topic, payload);

            // Handlers are registered before join() so they are in place when the join is sent.
            this.session.channel.on("ping", new PingMessageListener(this));
            this.session.channel.on("charge", new ChargeMessageListener(this));
            this.session.channel.on("order", new OrderCallback(this));
            this.session.channel.on("notification", new NotificationListener(this));
            this.session.channel.on("message", new PayloadMessageCallback(this));
            this.session.channel.on("token_burned", new TokenBurnedCallback(this));
            this.session.channel.on("merchant_token_update", new MerchantTokenUpdateCallback(this));
            this.session.channel.on("merchant_token_confirmation_request", new MerchantTokenConfirmationCallback(this));
            this.session.channel.on("signature", new SignatureMessageCallback(this));
            this.session.channel.on("cached_events", new CachedEventsCallback(this));

            this.session.channel.join()
                    .receive("ok", new JoinedCallback())
                    .receive("error", new UnableToJoinCallback());


            // True only means setup was started; the join reply goes to JoinedCallback or
            // UnableToJoinCallback.
            return true;
        }
    }

    @Override
    protected final void handleResult(final Object result) {
        BCLog.d("BCTokenWebSocketManager", "WebSocket - connected: " + (Boolean) result);
    }

    @Override
    protected final void handleError(final Exception error) {
        BCLog.e("BCTokenWebSocketManager", error.getMessage());
    }
}
