/*
 * Stand-in for the payment SDK's backend (billing, not reachable here): HTTPS on 127.0.0.1 with
 * the stand-in CA of stubs/server/pki, client certificates requested, answering each call of the
 * SDK's TokenStorage with a minimal valid answer computed from the request:
 * registration gives a wallet id and a JWT, CSRs are signed by the intermediate CA, cards are
 * those added with addCard, payment codes are made per request. The Phoenix-style web socket
 * accepts joins and heartbeats; push() sends an event to a wallet and received() returns what the
 * SDK sent back. Answers to payment requests are recorded and confirmed with a "charge" event.
 * The vending-machine calls (/<env>/vending/api/<call>, parameters in the query) serve the machines
 * added with addVendingMachine: the key the app hands to a plain machine, a session per connection, a
 * token per purchase, and the payloads the app hands on to the machine (a vend order after payment,
 * an end message after the vend report).
 */
package payment.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public final class PaymentBackend implements AutoCloseable {
    public static final int PORT = 8443;

    private final MockWebServer server = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private final byte[] jwtKey = new byte[32];
    private final X509Certificate intermediateCa;
    private final PrivateKey intermediateKey;
    private final Map<String, JsonObject> wallets = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> cards = new ConcurrentHashMap<>();
    private final Map<String, String> certificates = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, String> topics = new ConcurrentHashMap<>();
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final List<JsonObject> answers = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> vendingMachines = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> vendingSessions = new ConcurrentHashMap<>();
    private final Map<String, Certificate> clientCertificates = new ConcurrentHashMap<>();
    private long notificationId;

    public PaymentBackend(Path pki, int port) throws Exception {
        random.nextBytes(jwtKey);
        X509Certificate rootCa = certificate(pki.resolve("root-ca.crt"));
        intermediateCa = certificate(pki.resolve("intermediate-ca.crt"));
        intermediateKey = key(pki.resolve("intermediate-ca.key"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", key(pki.resolve("server.key")), new char[0],
                new Certificate[] {certificate(pki.resolve("server.crt")), intermediateCa, rootCa});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, new char[0]);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("root", rootCa);
        trusted.setCertificateEntry("intermediate", intermediateCa);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), random);
        server.useHttps(context.getSocketFactory(), false);
        server.requestClientAuth();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return handle(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(error("internal_error").toString());
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public static void main(String[] args) throws Exception {
        new PaymentBackend(Path.of(args.length > 0 ? args[0] : "stubs/server/pki"), PORT);
        System.out.println("Payment backend stand-in on https://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------- for tests

    /** The wallets registered, as {privatra_id, registration_token, device_name, push_token}. */
    public List<JsonObject> wallets() {
        return new ArrayList<>(wallets.values());
    }

    /** Gives a wallet an active card with three offline codes; returns its reference, the id the SDK's callers use. */
    public String addCard(String privatraId, String displayName) {
        String id = UUID.randomUUID().toString();
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("reference", "ref-" + id);
        card.addProperty("contract_id", "contract-" + id);
        card.addProperty("state", "ACTIVE");
        card.addProperty("display_name", displayName);
        card.addProperty("timestamp", System.currentTimeMillis());
        card.addProperty("barcode_color", "#000000");
        card.addProperty("show_privatra_logo", true);
        card.addProperty("webview_url", "https://127.0.0.1:" + PORT + "/onboarding/" + id);
        JsonObject bank = new JsonObject();
        bank.addProperty("country", "AT");
        bank.addProperty("name", displayName);
        card.add("bank", bank);
        card.add("offline_barcodes", codes(3));
        cards.computeIfAbsent(privatraId, k -> new CopyOnWriteArrayList<>()).add(card);
        return "ref-" + id;
    }

    /** Registers a vending machine under its Bluetooth name with products, each {id, name, euro, euro_cent, image_url}. */
    public void addVendingMachine(String bleSsid, String name, JsonArray products) {
        JsonObject machine = new JsonObject();
        machine.addProperty("id", vendingMachines.size() + 1);
        machine.addProperty("name", name);
        machine.addProperty("merchant_id", 95);
        machine.add("products", products);
        vendingMachines.put(bleSsid, machine);
    }

    /** The Base64 payload the app is to write to the machine once the purchase is paid. */
    public static String vendOrder(int productId) {
        return Base64.getEncoder().encodeToString(("VEND " + productId).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends an event on the wallet's joined channel, with a fresh notification id in meta. */
    public void push(String privatraId, String event, JsonObject payload) {
        JsonObject meta = new JsonObject();
        meta.addProperty("id", nextNotificationId());
        payload.add("meta", meta);
        send(privatraId, event, payload, null);
    }

    /** Whether the wallet's socket has joined its channel. */
    public boolean joined(String privatraId) {
        return topics.containsKey(privatraId);
    }

    /** The events the SDK sent on its channel (other than join, leave and heartbeat), each {event, payload}. */
    public List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** The answers to payment and merchant-token requests, each {kind, code, status, option, reason}. */
    public List<JsonObject> answers() {
        return new ArrayList<>(answers);
    }

    /** The client certificate that the latest call to route (the path after the environment, as "cards") came with, or null. */
    public Certificate clientCertificate(String route) {
        return clientCertificates.get(route);
    }

    @Override
    public void close() throws IOException {
        for (WebSocket socket : sockets.values()) socket.close(1001, "shutdown");
        server.shutdown();
    }

    // ---------------------------------------------------------------------------------- routing

    private MockResponse handle(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath().replaceAll("/+", "/");
        String[] parts = path.substring(1).split("/");
        String[] rest = java.util.Arrays.copyOfRange(parts, 1, parts.length);
        if (rest.length >= 2 && rest[0].equals("socket")) return socket(request);
        if (rest.length == 3 && rest[0].equals("vending") && rest[1].equals("api")) return vending(rest[2], request.getRequestUrl());
        JsonObject body = body(request);
        String method = request.getMethod();
        String route = String.join("/", rest);
        List<Certificate> offered = request.getHandshake() != null ? request.getHandshake().peerCertificates() : List.of();
        if (offered.isEmpty()) clientCertificates.remove(route); else clientCertificates.put(route, offered.get(0));
        if (method.equals("POST") && route.equals("devices")) return register(body);
        if (route.equals("onboarded_cards")) {
            JsonObject count = new JsonObject();
            List<JsonObject> list = cards.get(request.getRequestUrl().queryParameter("privatra_id"));
            count.addProperty("count", list != null ? list.size() : 0);
            return json(count);
        }
        String wallet = wallet(request.getHeader("Authorization"));
        if (wallet == null) return new MockResponse().setResponseCode(401).setBody(error("unauthorized").toString());
        switch (rest[0]) {
            case "devices": return device(method, route, wallet, body);
            case "cards": return card(method, rest, wallet, body, request);
            case "menus": return json(menu(wallet));
            case "retailers": return json(object("display_name", "Retailer " + rest[1], "logo_url", null, "background_color", "#FFFFFF"));
            case "views": return json(object("url", "https://127.0.0.1:" + PORT + "/views/" + rest[1], "target", "internal"));
            case "tutorial": return json(object("pages", new JsonArray()));
            case "card_request_tokens": return json(object("card_request_token", UUID.randomUUID().toString()));
            case "loyalty": return json(object("claim_token", UUID.randomUUID().toString()));
            case "qr_codes": return json(object("action", "success", "title", "QR", "message", body.get("qr_code").getAsString()));
            case "payments": return json(object("barcode", rest[1], "code", body.get("unlock_hash").getAsString()));
            case "payment_requests": return answer(wallet, "payment", rest[1], body);
            case "merchant_token_requests": return answer(wallet, "merchant_token_request", rest[1], body);
            case "merchant_tokens": return answer(wallet, "merchant_token", rest[1], body);
            case "certificates": return certificate(method, rest, body);
            case "notifications": return json(new JsonObject());
            default: return new MockResponse().setResponseCode(404).setBody(error("not_found").toString());
        }
    }

    private MockResponse vending(String call, okhttp3.HttpUrl url) {
        if (call.equals("get_vending_machine") || call.equals("start_session")) {
            JsonObject machine = vendingMachines.get(String.valueOf(url.queryParameter("ble_ssid")));
            if (machine == null) return json(vendingError(1, "unknown vending machine"));
            JsonObject answer = object("status", "ok");
            if (call.equals("get_vending_machine")) {
                JsonObject copy = machine.deepCopy();
                copy.remove("products");
                answer.add("vending_machine", copy);
                answer.addProperty("payload", Base64.getEncoder().encodeToString(("KEY " + url.queryParameter("ble_ssid")).getBytes(StandardCharsets.UTF_8)));
                return json(answer);
            }
            String session = UUID.randomUUID().toString();
            vendingSessions.put(session, object("ble_ssid", url.queryParameter("ble_ssid")));
            answer.addProperty("session_uuid", session);
            answer.add("products", machine.get("products"));
            return json(answer);
        }
        JsonObject session = vendingSessions.get(String.valueOf(url.queryParameter("session_uuid")));
        if (session == null) return json(vendingError(3, "unknown session"));
        JsonObject machine = vendingMachines.get(session.get("ble_ssid").getAsString());
        JsonObject answer = object("status", "ok", "session_uuid", url.queryParameter("session_uuid"));
        switch (call) {
            case "start_purchase_products":
            case "initialize_payment": {
                String productId = call.equals("initialize_payment")
                        ? new String(Base64.getMimeDecoder().decode(url.queryParameter("payload")), StandardCharsets.UTF_8).trim()
                        : url.queryParameter("product_id");
                for (JsonElement element : machine.getAsJsonArray("products")) {
                    JsonObject product = element.getAsJsonObject();
                    if (!product.get("id").getAsString().equals(productId)) continue;
                    session.addProperty("product_id", product.get("id").getAsInt());
                    session.addProperty("token", UUID.randomUUID().toString());
                    answer.addProperty("merchant", machine.get("name").getAsString());
                    answer.addProperty("token", session.get("token").getAsString());
                    answer.addProperty("amount", product.get("euro").getAsInt() * 100 + product.get("euro_cent").getAsInt());
                    answer.addProperty("currency", "EUR");
                    return json(answer);
                }
                return json(vendingError(4, "unknown product"));
            }
            case "finalize_purchase_products":
            case "finalize_payment":
                if (!session.has("token") || !session.get("token").getAsString().equals(url.queryParameter("token"))
                        || url.queryParameter("barcode") == null) {
                    return json(vendingError(0, "payment refused"));
                }
                session.addProperty("paid", true);
                answer.addProperty("payload", vendOrder(session.get("product_id").getAsInt()));
                return json(answer);
            case "end_session":
                vendingSessions.remove(url.queryParameter("session_uuid"));
                answer.addProperty("payload", Base64.getEncoder().encodeToString("END".getBytes(StandardCharsets.UTF_8)));
                return json(answer);
            default:
                return new MockResponse().setResponseCode(404).setBody(error("not_found").toString());
        }
    }

    private static JsonObject vendingError(int code, String message) {
        JsonObject answer = object("status", "error", "msg", message);
        answer.addProperty("error_code", code);
        return answer;
    }

    private MockResponse register(JsonObject body) {
        if (!body.has("registration_token") || body.get("registration_token").isJsonNull()) {
            return new MockResponse().setResponseCode(422).setBody(error("registration_token_missing").toString());
        }
        String id = UUID.randomUUID().toString();
        JsonObject wallet = new JsonObject();
        wallet.addProperty("privatra_id", id);
        wallet.add("registration_token", body.get("registration_token"));
        wallet.add("device_name", body.get("device_name"));
        wallets.put(id, wallet);
        JsonObject answer = object("privatra_id", id, "active_user_id", body.has("device_name") && !body.get("device_name").isJsonNull() ? body.get("device_name").getAsString() : null);
        return json(answer).addHeader("X-JWT", jwt(id));
    }

    private MockResponse device(String method, String route, String wallet, JsonObject body) {
        if (method.equals("DELETE")) {
            wallets.remove(wallet);
            cards.remove(wallet);
        } else if (route.equals("devices/push_token")) {
            wallets.get(wallet).add("push_token", body.get("token"));
        } else if (route.equals("devices/security_mode")) {
            return json(object("mode", "none"));
        }
        return json(new JsonObject());
    }

    private MockResponse card(String method, String[] rest, String wallet, JsonObject body, RecordedRequest request) {
        List<JsonObject> list = cards.computeIfAbsent(wallet, k -> new CopyOnWriteArrayList<>());
        if (rest.length == 1) {
            JsonArray array = new JsonArray();
            list.forEach(array::add);
            JsonObject answer = new JsonObject();
            answer.add("cards", array);
            answer.addProperty("new_card_url", "https://127.0.0.1:" + PORT + "/onboarding/new");
            answer.addProperty("webview_url", "https://127.0.0.1:" + PORT + "/portal");
            answer.addProperty("new_webview_url", "https://127.0.0.1:" + PORT + "/vas");
            answer.add("ui_sdk_config", new JsonObject());
            return json(answer);
        }
        JsonObject card = list.stream().filter(c -> c.get("id").getAsString().equals(rest[1])).findFirst().orElse(null);
        if (card == null) return new MockResponse().setResponseCode(404).setBody(error("invalid_card_id").toString());
        if (rest.length == 2) {
            if (method.equals("DELETE")) {
                list.remove(card);
                return json(new JsonObject());
            }
            return json(card);
        }
        switch (rest[2]) {
            case "barcodes": {
                String barcode = body.has("barcode") && !body.get("barcode").isJsonNull() ? body.get("barcode").getAsString() : digits(18);
                JsonObject current = object("barcode", barcode, "shortcode", barcode.substring(barcode.length() - 6));
                JsonObject answer = new JsonObject();
                answer.add("current", current);
                answer.add("offline", codes(3));
                answer.addProperty("unread_messages", 0);
                answer.addProperty("webview_url", "https://127.0.0.1:" + PORT + "/portal/" + rest[1]);
                return json(answer).addHeader("X-JWT", jwt(wallet));
            }
            case "portal":
                return json(object("url", "https://127.0.0.1:" + PORT + "/portal/" + rest[1] + "?deep_link="
                        + request.getRequestUrl().queryParameter("deep_link"), "target", "internal"));
            case "menu":
                return json(menu(wallet));
            default:
                return new MockResponse().setResponseCode(404).setBody(error("not_found").toString());
        }
    }

    private JsonObject menu(String wallet) {
        JsonObject walletSection = object("id", wallet, "name", "Wallet", "icon_url", null);
        walletSection.add("items", new JsonArray());
        JsonObject menu = new JsonObject();
        menu.add("wallet_section", walletSection);
        JsonArray sections = new JsonArray();
        for (JsonObject card : cards.getOrDefault(wallet, List.of())) {
            JsonObject section = object("id", card.get("id").getAsString(), "name", card.get("display_name").getAsString(), "icon_url", null);
            section.add("items", new JsonArray());
            sections.add(section);
        }
        menu.add("card_sections", sections);
        return menu;
    }

    private MockResponse answer(String wallet, String kind, String code, JsonObject body) {
        JsonObject answer = body.deepCopy();
        answer.addProperty("kind", kind);
        answer.addProperty("code", code);
        answers.add(answer);
        if (kind.equals("payment")) {
            JsonObject charge = object("status", "APPROVED".equals(body.get("status").getAsString()) ? "success" : "failure",
                    "currency", "EUR", "currency_symbol", "€", "merchant_name", "Merchant", "card_id", "");
            charge.addProperty("amount", 0);
            push(wallet, "charge", charge);
        }
        return json(new JsonObject());
    }

    private MockResponse certificate(String method, String[] rest, JsonObject body) throws Exception {
        if (method.equals("POST")) {
            PKCS10CertificationRequest csr = (PKCS10CertificationRequest) new PEMParser(new java.io.StringReader(body.get("csr").getAsString())).readObject();
            X509CertificateHolder holder = new X509v3CertificateBuilder(new X500Name(intermediateCa.getSubjectX500Principal().getName()),
                    new BigInteger(64, random), new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 365L * 86400000),
                    csr.getSubject(), csr.getSubjectPublicKeyInfo())
                    .build(new JcaContentSignerBuilder("SHA256withECDSA").build(intermediateKey));
            StringWriter pem = new StringWriter();
            try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
                writer.writeObject(new JcaX509CertificateConverter().getCertificate(holder));
            }
            String uuid = UUID.randomUUID().toString();
            certificates.put(uuid, pem.toString());
            return json(object("cert_uuid", uuid));
        }
        String pem = certificates.get(rest[1]);
        if (pem == null) return new MockResponse().setResponseCode(404).setBody(error("not_found").toString());
        return json(object("cert_uuid", rest[1], "cert", pem));
    }

    // ---------------------------------------------------------------------------------- web socket

    private MockResponse socket(RecordedRequest request) {
        String wallet = walletOfJwt(request.getRequestUrl().queryParameter("jwt"));
        if (wallet == null) return new MockResponse().setResponseCode(401);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                sockets.put(wallet, socket);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                String event = message.get("event").getAsString();
                String topic = message.get("topic").getAsString();
                if (event.equals("phx_join")) topics.put(wallet, topic);
                if (event.equals("phx_leave")) topics.remove(wallet);
                if (!event.startsWith("phx_") && !event.equals("heartbeat")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("event", event);
                    entry.add("payload", message.get("payload"));
                    received.add(entry);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("status", "ok");
                reply.add("response", new JsonObject());
                JsonElement ref = message.get("ref");
                send(socket, topic, "phx_reply", reply, ref != null && !ref.isJsonNull() ? ref.getAsString() : null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                sockets.remove(wallet, socket);
                topics.remove(wallet);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                sockets.remove(wallet, socket);
                topics.remove(wallet);
            }
        });
    }

    private void send(String wallet, String event, JsonObject payload, String ref) {
        WebSocket socket = sockets.get(wallet);
        String topic = topics.get(wallet);
        if (socket == null || topic == null) return;
        send(socket, topic, event, payload, ref);
    }

    private static void send(WebSocket socket, String topic, String event, JsonObject payload, String ref) {
        JsonObject message = new JsonObject();
        message.addProperty("topic", topic);
        message.addProperty("event", event);
        message.add("payload", payload);
        message.addProperty("ref", ref);
        socket.send(message.toString());
    }

    // ---------------------------------------------------------------------------------- helpers

    private synchronized long nextNotificationId() {
        return ++notificationId;
    }

    private String jwt(String wallet) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = encoder.encodeToString("{\"typ\":\"JWT\",\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8));
        JsonObject claims = object("sub", wallet, "topic", "wallet:" + wallet);
        claims.addProperty("iat", System.currentTimeMillis() / 1000);
        String payload = encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + encoder.encodeToString(hmac(header + "." + payload));
    }

    /** The wallet of a valid JWT (signature checked), or null. */
    private String walletOfJwt(String jwt) {
        if (jwt == null) return null;
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) return null;
        if (!Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(parts[0] + "." + parts[1])).equals(parts[2])) return null;
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        String wallet = claims.get("sub").getAsString();
        return wallets.containsKey(wallet) ? wallet : null;
    }

    private String wallet(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? walletOfJwt(authorization.substring(7)) : null;
    }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonArray codes(int count) {
        JsonArray array = new JsonArray();
        String validUntil = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
        for (int i = 0; i < count; i++) array.add(object("barcode", digits(18), "valid_until", validUntil));
        return array;
    }

    private String digits(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) builder.append(random.nextInt(10));
        return builder.toString();
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.isEmpty()) return new JsonObject();
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty((String) keysAndValues[i], (String) keysAndValues[i + 1]);
        }
        return object;
    }

    private static JsonObject error(String code) {
        return object("error_code", code);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setResponseCode(200).addHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static X509Certificate certificate(Path file) throws Exception {
        try (PEMParser parser = new PEMParser(new FileReader(file.toFile()))) {
            return new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) parser.readObject());
        }
    }

    private static PrivateKey key(Path file) throws Exception {
        try (PEMParser parser = new PEMParser(new FileReader(file.toFile()))) {
            return new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) parser.readObject()).getPrivate();
        }
    }
}
