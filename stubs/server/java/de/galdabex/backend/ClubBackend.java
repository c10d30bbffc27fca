/*
 * Stand-in for the club's backend (not reachable here): a small HTTP server on 127.0.0.1 that
 * serves what the app's API calls, from JSON files in a data folder (stubs/server/data, see README),
 * doing the real work: password login and refresh with expiring tokens, the logged-in member's
 * profile and tickets, paging by last id, ETags with 304, the running ticker, push token
 * registrations, web pages, files and the audio stream.
 */
package de.galdabex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class ClubBackend implements AutoCloseable {
    public static final int PORT = 8095;
    private static final int PAGE_SIZE = 10;
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

    private final Path data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final List<JsonObject> pushRegistrations = new CopyOnWriteArrayList<>();

    private static final class Session {
        final String user;
        final long expires;

        Session(String user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    public ClubBackend(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "club-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        new ClubBackend(Path.of(args.length > 0 ? args[0] : "stubs/server/data"), PORT);
        System.out.println("Club backend stand-in on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** The push token registrations received, oldest first (token, device_id, purposes, user). */
    public List<JsonObject> pushRegistrations() {
        return new ArrayList<>(pushRegistrations);
    }

    /** Lets a token run out, as time would. */
    public void expireAccessTokens() {
        accessTokens.replaceAll((token, session) -> new Session(session.user, 0));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---------------------------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/")) api(ex, method, path.substring(5));
            else if (path.startsWith("/web/") || path.startsWith("/shop")) page(ex, path);
            else if (path.startsWith("/files/") || path.startsWith("/stream/")) file(ex, path.substring(1));
            else send(ex, 404, "text/plain", "not found");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path) throws IOException {
        String[] parts = path.split("/");
        switch (parts[0]) {
            case "oauth": token(ex); return;
            case "logout": requireUser(ex); revoke(ex); send(ex, 204, null, ""); return;
            case "member": profile(ex); return;
            case "news":
                if (parts.length > 1) byId(ex, "news.json", Integer.parseInt(parts[1]));
                else paged(ex, "news.json");
                return;
            case "videohighlights": paged(ex, "videohighlights.json"); return;
            case "socialnews": json(ex, read("socialnews.json", "[]")); return;
            case "ads": withEtag(ex, read("ads.json", "[]")); return;
            case "matches": json(ex, read("matches.json", "[]")); return;
            case "standings": json(ex, read("standings.json", "[]")); return;
            case "ticker": ticker(ex, parts[1]); return;
            case "tickets": tickets(ex); return;
            case "push_token": pushToken(ex); return;
            case "geonotifications": json(ex, read("geonotifications.json", "[]")); return;
            case "audiostream": audioStream(ex); return;
            case "lineup": file(ex, "files/lineup-" + parts[1] + ".png"); return;
            default: send(ex, 404, "application/json", "{}");
        }
    }

    // ---------------------------------------------------------------------------------- members

    private JsonObject users() {
        return JsonParser.parseString(read("users.json", "{}")).getAsJsonObject();
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = form(body(ex));
        String user;
        if ("password".equals(form.get("grant_type"))) {
            JsonObject entry = users().getAsJsonObject(String.valueOf(form.get("username")));
            if (entry == null || !entry.get("password").getAsString().equals(form.get("password"))) {
                send(ex, 401, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"E-Mail oder Passwort ist falsch\"}");
                return;
            }
            user = form.get("username");
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            user = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (user == null) {
                send(ex, 401, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"Sitzung abgelaufen\"}");
                return;
            }
        } else {
            send(ex, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Session(user, System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        refreshTokens.put(refresh, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", TOKEN_LIFETIME_MS / 1000);
        json(ex, answer.toString());
    }

    /** The logged-in user, or null after answering 401. */
    private String user(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        Session session = accessTokens.get(header.substring(7));
        return session != null && session.expires > System.currentTimeMillis() ? session.user : null;
    }

    private String requireUser(HttpExchange ex) throws IOException {
        String user = user(ex);
        if (user == null) send(ex, 401, "application/json", "{\"error\":\"invalid_token\",\"error_description\":\"Nicht angemeldet\"}");
        return user;
    }

    private void revoke(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null) accessTokens.remove(header.substring(7));
    }

    private void profile(HttpExchange ex) throws IOException {
        String user = requireUser(ex);
        if (user == null) return;
        json(ex, users().getAsJsonObject(user).getAsJsonObject("profile").toString());
    }

    private void tickets(HttpExchange ex) throws IOException {
        String user = requireUser(ex);
        if (user == null) return;
        JsonElement mine = JsonParser.parseString(read("tickets.json", "{}")).getAsJsonObject().get(user);
        json(ex, mine == null ? "[]" : mine.toString());
    }

    private void pushToken(HttpExchange ex) throws IOException {
        JsonObject registration = JsonParser.parseString(body(ex)).getAsJsonObject();
        String user = user(ex);
        registration.addProperty("user", user);
        pushRegistrations.add(registration);
        send(ex, 204, null, "");
    }

    // ---------------------------------------------------------------------------------- content

    /** Items with an id below last_id, newest (highest id) first, a page at a time. */
    private void paged(HttpExchange ex, String file) throws IOException {
        String lastId = query(ex).get("last_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(read(file, "[]")).getAsJsonArray()) items.add(e.getAsJsonObject());
        items.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject o : items) {
            if (lastId != null && o.get("id").getAsInt() >= Integer.parseInt(lastId)) continue;
            if (page.size() == PAGE_SIZE) break;
            page.add(o);
        }
        json(ex, page.toString());
    }

    private void byId(HttpExchange ex, String file, int id) throws IOException {
        for (JsonElement e : JsonParser.parseString(read(file, "[]")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                json(ex, e.toString());
                return;
            }
        }
        send(ex, 404, "application/json", "{}");
    }

    private void ticker(HttpExchange ex, String which) throws IOException {
        JsonArray tickers = JsonParser.parseString(read("tickers.json", "[]")).getAsJsonArray();
        for (JsonElement e : tickers) {
            JsonObject t = e.getAsJsonObject();
            boolean live = t.has("live_game") && t.get("live_game").getAsBoolean();
            if (which.equals("current") ? live : String.valueOf(t.get("match_id").getAsInt()).equals(which)) {
                withEtag(ex, t.toString());
                return;
            }
        }
        send(ex, which.equals("current") ? 204 : 404, null, "");
    }

    private void audioStream(HttpExchange ex) throws IOException {
        boolean streaming = Files.exists(data.resolve("stream/live.wav"));
        json(ex, streaming ? "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/stream/live.wav\"}" : "{\"url\":null}");
    }

    /** A page from data/web (or data/shop), else a plain page naming the path. */
    private void page(HttpExchange ex, String path) throws IOException {
        Path file = data.resolve(path.substring(1) + ".html");
        String html = Files.exists(file) ? Files.readString(file)
                : "<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    private void file(HttpExchange ex, String relative) throws IOException {
        Path file = data.resolve(relative).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String type = relative.endsWith(".png") ? "image/png" : relative.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    // ---------------------------------------------------------------------------------- helpers

    private String read(String file, String missing) {
        try {
            Path p = data.resolve(file);
            return Files.exists(p) ? Files.readString(p) : missing;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void withEtag(HttpExchange ex, String body) throws IOException {
        String etag;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8));
            etag = "\"" + String.format("%064x", new java.math.BigInteger(1, hash)).substring(0, 16) + "\"";
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        ex.getResponseHeaders().set("ETag", etag);
        if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
            send(ex, 304, null, "");
        } else {
            json(ex, body);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, String> query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? new HashMap<>() : form(q);
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = status == 204 || status == 304;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

}
