/*
 * Replays a batch of missed socket events through the same session handlers that the live message
 * callbacks use. It reads the "events" array from the envelope payload, takes each entry's "event"
 * name and "payload" object, and dispatches on the name to the session of its owning
 * WebSocketConnectTask.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Envelope;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__IMessageCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replays the events the device missed while it was offline: {"events": [{"event", "payload"}]}, each handled as if
 * it had arrived on its own.
 */
final class CachedEventsCallback implements Lib__IMessageCallback {
    /**
     * The session is read from this task at each event, so the task's current session handles it.
     */
    final WebSocketConnectTask owner;

    CachedEventsCallback(WebSocketConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Lib__Envelope envelope) {
        JSONArray events = envelope.getPayload().optJSONArray("events");
        // A missing or non-array "events" gives null, and the loop then does nothing.
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            JSONObject payload = event != null ? event.optJSONObject("payload") : null;
            // Entries that are not objects, or that lack an object payload, are skipped without a
            // log.
            if (payload == null) continue;
            TokenWebSocketSession session = owner.session;
            switch (event.optString("event")) {
                case "charge": session.onPaymentNotification(payload); break;
                case "order": session.handleApproveRequest(payload); break;
                case "notification": session.handleNotification(payload); break;
                case "message": session.handleLoyaltyNotification(payload); break;
                case "token_burned": session.handleTokenBurned(payload); break;
                case "merchant_token_update": session.handleMerchantTokenMessage(payload); break;
                case "merchant_token_confirmation_request": session.handleMerchantTokenConfirmationRequest(payload); break;
                case "signature": session.handleSignatureRequest(payload); break;
                // An unknown name is only logged, so it does not stop the rest of the batch.
                default: BCLog.d("BCTokenWebSocketManager", "WebSocket - unknown cached event " + event.optString("event"));
            }
        }
    }
}
