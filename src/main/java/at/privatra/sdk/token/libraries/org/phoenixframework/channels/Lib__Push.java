/*
 * Collects reply callbacks per status for one pushed message. The socket keeps the push under its
 * ref until a phx_reply with that ref arrives, then calls onReply once.
 */
package at.privatra.sdk.token.libraries.org.phoenixframework.channels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message sent on a channel; the callbacks registered per reply status run when the server's reply arrives.
 */
public final class Lib__Push {
    private final Map<String, List<Lib__IMessageCallback>> replyCallbacks = new HashMap<>();
    final String ref;

    Lib__Push(String ref) {
        this.ref = ref;
    }

    public Lib__Push receive(String status, Lib__IMessageCallback callback) {
        synchronized (replyCallbacks) {
            List<Lib__IMessageCallback> callbacks = replyCallbacks.get(status);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                replyCallbacks.put(status, callbacks);
            }
            callbacks.add(callback);
        }
        // Returning this allows chains such as receive("ok", a).receive("error", b). A callback
        // added after the reply was handled never runs.
        return this;
    }

    void onReply(Lib__Envelope reply) {
        List<Lib__IMessageCallback> callbacks;
        synchronized (replyCallbacks) {
            // A reply without a status looks up the null key, so only callbacks registered with a
            // null status run.
            callbacks = replyCallbacks.get(reply.getReplyStatus());
            callbacks = callbacks != null ? new ArrayList<>(callbacks) : new ArrayList<Lib__IMessageCallback>();
        }
        for (Lib__IMessageCallback callback : callbacks) callback.onMessage(reply);
    }
}
