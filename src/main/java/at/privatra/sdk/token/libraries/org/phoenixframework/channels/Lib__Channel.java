/*
 * Represents one topic on a Lib__Socket. Callbacks registered with on are kept per event name.
 * join and leave send the protocol's phx_join and phx_leave through the socket. The socket calls
 * trigger for each incoming envelope whose topic matches. Replies to these pushes go to the
 * returned Lib__Push, not to the event callbacks.
 */
package at.privatra.sdk.token.libraries.org.phoenixframework.channels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A Phoenix channel on one topic: joined with its payload, receiving events pushed by the server.
 */
public final class Lib__Channel {
    private final Lib__Socket socket;
    private final String topic;
    private final JSONObject joinPayload;
    private final Map<String, List<Lib__IMessageCallback>> eventCallbacks = new HashMap<>();

    Lib__Channel(Lib__Socket socket, String topic, JSONObject joinPayload) {
        this.socket = socket;
        this.topic = topic;
        // A null payload becomes an empty object, so join always sends a JSON object.
        this.joinPayload = joinPayload != null ? joinPayload : new JSONObject();
    }

    public String getTopic() {
        return topic;
    }

    public Lib__Channel on(String event, Lib__IMessageCallback callback) {
        synchronized (eventCallbacks) {
            List<Lib__IMessageCallback> callbacks = eventCallbacks.get(event);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                eventCallbacks.put(event, callbacks);
            }
            callbacks.add(callback);
        }
        return this;
    }

    public Lib__Push join() throws IOException {
        return push("phx_join", joinPayload);
    }

    public Lib__Push leave() throws IOException {
        Lib__Push push = push("phx_leave", new JSONObject());
        // Removal comes after the push, so the phx_leave reply still arrives, since the socket
        // matches replies by ref. Later topic events no longer reach this channel.
        socket.remove(this);
        return push;
    }

    public Lib__Push push(String event, JSONObject payload) throws IOException {
        return socket.push(topic, event, payload);
    }

    void trigger(Lib__Envelope envelope) {
        List<Lib__IMessageCallback> callbacks;
        synchronized (eventCallbacks) {
            callbacks = eventCallbacks.get(envelope.getEvent());
            // The copy lets callbacks run outside the lock, so a callback may call on for this
            // channel without deadlock or concurrent modification. An event with no registered
            // callbacks is dropped.
            callbacks = callbacks != null ? new ArrayList<>(callbacks) : new ArrayList<Lib__IMessageCallback>();
        }
        for (Lib__IMessageCallback callback : callbacks) callback.onMessage(envelope);
    }
}
