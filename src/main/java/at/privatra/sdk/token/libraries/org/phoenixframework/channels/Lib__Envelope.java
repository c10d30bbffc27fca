/*
 * Holds a single protocol message and converts it to and from the JSON text sent over the socket.
 * The socket uses getRef and getReplyStatus to route replies to the push that caused them.
 */
package at.privatra.sdk.token.libraries.org.phoenixframework.channels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Phoenix message: topic, event, payload and the reference that ties a reply to its push.
 */
public final class Lib__Envelope {
    private final String topic;
    private final String event;
    private final JSONObject payload;
    private final String ref;

    public Lib__Envelope(String topic, String event, JSONObject payload, String ref) {
        this.topic = topic;
        this.event = event;
        // The payload is never null, so getReplyStatus and the callbacks can read it directly.
        this.payload = payload != null ? payload : new JSONObject();
        this.ref = ref;
    }

    static Lib__Envelope fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        // A missing topic or event becomes an empty string. A numeric ref such as 7 becomes "7"
        // through optString, so it still matches the string key. An absent or null ref stays null.
        return new Lib__Envelope(json.optString("topic"), json.optString("event"), json.optJSONObject("payload"),
                json.isNull("ref") ? null : json.optString("ref"));
    }

    String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("topic", topic);
        json.put("event", event);
        json.put("payload", payload);
        // Putting a plain null would drop the key, so JSONObject.NULL keeps "ref":null in the
        // output.
        json.put("ref", ref != null ? ref : JSONObject.NULL);
        return json.toString();
    }

    public String getTopic() {
        return topic;
    }

    public String getEvent() {
        return event;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public String getRef() {
        return ref;
    }

    /**
     * The status of a reply ("ok", "error"), or null for other messages.
     */
    String getReplyStatus() {
        return payload.isNull("status") ? null : payload.optString("status");
    }
}
