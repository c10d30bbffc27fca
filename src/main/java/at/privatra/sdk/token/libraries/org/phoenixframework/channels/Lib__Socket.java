/*
 * Runs a Phoenix channels connection over an OkHttp web socket and routes its traffic. connect
 * replaces any previous connection. Until the listener's onOpen marks it connected, pushes are
 * queued in sendBuffer; on open they are written, the heartbeat starts and the open callbacks run.
 * Every push is stored in pendingReplies under a fresh ref. dispatch hands each reply to its push
 * and every other message to the channels of its topic. A failure of the current socket notifies
 * the error callbacks and, while reconnectOnFailure is true, schedules a new connect five seconds
 * later.
 */
package at.privatra.sdk.token.libraries.org.phoenixframework.channels;

import at.privatra.sdk.network.BCRestRequestCertificateSpec;
import at.privatra.sdk.network.BCRestSSLSocketFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Phoenix channels client (JSON serializer, protocol 1.0) on OkHttp's web socket. Messages pushed before the socket
 * is open are sent once it opens; a heartbeat goes out every 30 seconds; replies are matched to their push by ref;
 * after a failure a new attempt starts 5 seconds later, unless reconnecting is off.
 * For wss URLs the client certificate of the spec is offered (mutual TLS).
 */
public final class Lib__Socket {
    private static final long HEARTBEAT_INTERVAL = 30000;
    private static final long RECONNECT_INTERVAL = 5000;

    private final String endpoint;
    private final BCRestRequestCertificateSpec certificateSpec;
    /**
     * Copy-on-write, so dispatch can iterate on the listener's thread while chan and remove change
     * the list from other threads.
     */
    private final List<Lib__Channel> channels = new CopyOnWriteArrayList<>();
    /**
     * Concurrent because push adds entries on the caller's or timer's thread while dispatch
     * removes them on OkHttp's listener thread.
     */
    private final Map<String, Lib__Push> pendingReplies = new ConcurrentHashMap<>();
    /**
     * Its monitor also guards send's reading of connected and webSocket.
     */
    private final List<String> sendBuffer = new ArrayList<>();
    private final List<Lib__IErrorCallback> errorCallbacks = new CopyOnWriteArrayList<>();
    private final List<Lib__ISocketOpenCallback> openCallbacks = new CopyOnWriteArrayList<>();
    private OkHttpClient httpClient;
    private WebSocket webSocket;
    private Timer heartbeatTimer;
    private Timer reconnectTimer;
    private boolean reconnectOnFailure = true;
    /**
     * Volatile because the listener thread writes it while callers of send and isConnected read it
     * from other threads.
     */
    private volatile boolean connected;
    private int ref;

    public Lib__Socket(String endpoint, BCRestRequestCertificateSpec certificateSpec) {
        this.endpoint = endpoint;
        this.certificateSpec = certificateSpec;
    }

    public void reconectOnFailure(boolean reconnect) {
        this.reconnectOnFailure = reconnect;
    }

    public Lib__Socket onError(Lib__IErrorCallback callback) {
        errorCallbacks.add(callback);
        return this;
    }

    public Lib__Socket onOpen(Lib__ISocketOpenCallback callback) {
        openCallbacks.add(callback);
        return this;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() throws IOException {
        // Tearing down first cancels a pending reconnect and closes the old socket. Because
        // webSocket is replaced below, later events from the old socket fail the identity checks
        // in Listener and are ignored.
        disconnect();
        // A read timeout of 0 disables it, so an open but quiet socket is not closed between
        // heartbeats.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS);
        // The prefix check is case sensitive: only "wss:" gets the socket factory built for
        // certificateSpec, and a "ws:" endpoint keeps OkHttp's default setup.
        if (endpoint.startsWith("wss:")) {
            BCRestSSLSocketFactory factory = new BCRestSSLSocketFactory();
            X509TrustManager trustManager = factory.getTrustManager();
            builder.sslSocketFactory(factory.getSSLSocketFactory(certificateSpec), trustManager);
        }
        httpClient = builder.build();
        // Returns at once; the socket opens asynchronously and reports to Listener.
        webSocket = httpClient.newWebSocket(new Request.Builder().url(endpoint).build(), new Listener());
    }

    public void disconnect() throws IOException {
        cancelHeartbeat();
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (webSocket != null) {
            // 1000 is the web socket protocol's normal-closure code.
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
        connected = false;
    }

    public Lib__Channel chan(String topic, JSONObject payload) {
        Lib__Channel channel = new Lib__Channel(this, topic, payload);
        channels.add(channel);
        return channel;
    }

    public void remove(Lib__Channel channel) {
        channels.remove(channel);
    }

    public void removeAllChannels() {
        channels.clear();
    }

    Lib__Push push(String topic, String event, JSONObject payload) throws IOException {
        String messageRef = nextRef();
        Lib__Push push = new Lib__Push(messageRef);
        // Registered before sending, so a fast reply always finds its push in the map.
        pendingReplies.put(messageRef, push);
        try {
            send(new Lib__Envelope(topic, event, payload, messageRef).toJson());
        } catch (JSONException e) {
            // Wrapped so callers of push, join and leave handle only IOException.
            throw new IOException(e);
        }
        return push;
    }

    /**
     * Synchronized so concurrent pushes, including heartbeats from the timer thread, never share a
     * ref; the first ref is "1", the next "2".
     */
    private synchronized String nextRef() {
        ref++;
        return Integer.toString(ref);
    }

    private void send(String text) {
        WebSocket socket;
        synchronized (sendBuffer) {
            socket = webSocket;
            // Before open, or after disconnect, the text is queued instead of dropped and waits
            // for the next onOpen.
            if (!connected || socket == null) {
                sendBuffer.add(text);
                return;
            }
        }
        socket.send(text);
    }

    private void flushSendBuffer() {
        List<String> buffered;
        synchronized (sendBuffer) {
            // Copies and clears under the lock, then writes outside it, so send is not blocked
            // during the writes.
            buffered = new ArrayList<>(sendBuffer);
            sendBuffer.clear();
        }
        for (String text : buffered) webSocket.send(text);
    }

    private void startHeartbeat() {
        cancelHeartbeat();
        // A daemon timer thread does not keep the process alive. The first beat goes out 30
        // seconds after open, then one every 30 seconds.
        heartbeatTimer = new Timer("phoenix-heartbeat", true);
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Sent on the reserved "phoenix" topic; its phx_reply clears the pending entry
                    // by ref.
                    push("phoenix", "heartbeat", new JSONObject());
                } catch (IOException e) {
                    // the next beat tries again
                }
            }
        }, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL);
    }

    private void cancelHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private void dispatch(Lib__Envelope envelope) {
        // Replies go only to their push, never to channel callbacks. A reply whose ref is unknown
        // or already handled is dropped; one without a ref falls through to the channels.
        if ("phx_reply".equals(envelope.getEvent()) && envelope.getRef() != null) {
            Lib__Push push = pendingReplies.remove(envelope.getRef());
            if (push != null) push.onReply(envelope);
            return;
        }
        // Every channel with an equal topic is triggered, so two channels on the same topic both
        // receive the event.
        for (Lib__Channel channel : channels) {
            if (channel.getTopic().equals(envelope.getTopic())) channel.trigger(envelope);
        }
    }

    private void failed(String reason) {
        connected = false;
        cancelHeartbeat();
        // Error callbacks run on the listener's thread before any reconnect is scheduled.
        for (Lib__IErrorCallback callback : errorCallbacks) callback.onError(reason);
        if (reconnectOnFailure) {
            // Each failure schedules one attempt. If that attempt fails, its own onFailure
            // schedules the next, giving retries five seconds apart until one opens or
            // reconnecting is turned off.
            reconnectTimer = new Timer("phoenix-reconnect", true);
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // connect calls disconnect, which cancels this timer; the task already
                        // running still completes.
                        connect();
                    } catch (IOException e) {
                        // reported through the error callbacks of the new attempt
                    }
                }
            }, RECONNECT_INTERVAL);
        }
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            // Set before the flush, so sends made by the open callbacks go out directly.
            connected = true;
            flushSendBuffer();
            startHeartbeat();
            for (Lib__ISocketOpenCallback callback : openCallbacks) callback.onOpen();
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                // Every text frame is decoded as an envelope; dispatch tells replies and events
                // apart.
                dispatch(Lib__Envelope.fromJson(text));
            } catch (JSONException e) {
                // not a Phoenix message: ignored
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            // Frames from a socket that connect or disconnect has already replaced are ignored, so
            // closing an old connection does not mark a newer one down. A clean close never
            // triggers a reconnect.
            if (socket != webSocket) return;
            connected = false;
            cancelHeartbeat();
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            // Only the current socket takes the failure path. The throwable's message becomes the
            // reason, or its toString when it has no message.
            if (socket == webSocket) failed(t.getMessage() != null ? t.getMessage() : t.toString());
        }
    }
}
