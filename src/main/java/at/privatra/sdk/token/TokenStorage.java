/*
 * Sends every token-backend request through one private send method. That method adds an
 * Accept-Language header from the chosen language, a Bearer Authorization header when a JWT is
 * given, and the client-certificate spec once the signed certificate is in the Android keystore.
 * Each public method builds a path and an ordered parameter map, then wraps the response in a
 * typed result, some from the raw response and some from its body parsed as JSON. Setters hold
 * state that later calls read: setKeyAlias before any certificate can be offered, and
 * setRegistrationToken before registerDevice. SetupPinTask calls registerDevice,
 * requestCertificate and getCertificate in that order.
 */
package at.privatra.sdk.token;

import android.content.Context;
import android.util.Base64;

import at.privatra.sdk.network.BCRestRequest;
import at.privatra.sdk.network.BCRestRequestCertificateSpec;
import at.privatra.sdk.network.BCRestRequestMethod;
import at.privatra.sdk.network.BCRestResponse;
import at.privatra.sdk.network.BCRestTemplate;

import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The token backend's REST client. Every call is HTTPS with a JSON body (GET parameters go into the query) to
 * https://{base endpoint}/{path}; the session JWT goes in the Authorization header, and once the backend has
 * signed this device's certificate it is offered as the TLS client certificate. Paths:
 * <pre>
 * POST   devices                      register (registration_token, device_name, device_model, migration_code)
 *                                     -> privatra_id, active_user_id, X-JWT
 * DELETE devices                      unregister
 * PUT    devices/pin                  change the PIN (random, pin_hash)
 * PUT    devices/push_token           set the push token (token)
 * GET    devices/security_mode        -> mode
 * GET    onboarded_cards              count of a wallet's onboarded cards (sdk_host, privatra_id), no JWT
 * GET    cards                        card list (unlock_type)
 * GET    cards/{id}                   one card
 * DELETE cards/{id}                   remove a card
 * POST   cards/{id}/barcodes          payment code (random, barcode, bundle, unsynced)
 * GET    cards/{id}/portal            portal URL (deep_link, target)
 * GET    cards/{id}/menu, menus       settings menus
 * GET    retailers/{id}               retailer
 * GET    views/{discover|timeline|vas_payment_success|onboarding}
 * GET    tutorial
 * POST   card_request_tokens, loyalty/claim_tokens
 * POST   qr_codes                     (qr_code, metadata, reference)
 * PUT    payments/{tx}                approve by barcode (status, unlock_hash, option) -> barcode, code
 * PUT    payment_requests/{code}      answer a payment request (status, option, reason)
 * PUT    merchant_token_requests/{code}, merchant_tokens/{id}   (status)
 * POST   certificates (csr), GET certificates/{uuid}
 * POST   {callback_path}              acknowledge a notification (type)
 * </pre>
 */
final class TokenStorage {
    /**
     * Keystore alias of the backend-signed certificate; a request offers the certificate spec only
     * while this alias exists in the AndroidKeyStore.
     */
    private static final String SIGNED_CERTIFICATE_ALIAS = "at.privatra.sdk.token.BC_TOKEN_X-SIGNED";

    private final BCRestTemplate restTemplate;
    /**
     * Null until setKeyAlias or removeCertificate runs, and while it is null no request offers a
     * client certificate.
     */
    private BCRestRequestCertificateSpec certificateSpec;
    /**
     * Starts at DEFAULT, so until setLanguage runs the Accept-Language header is "en".
     */
    private BCLanguage language = BCLanguage.DEFAULT;
    /**
     * Read only by registerDevice, which sends null if this was never set.
     */
    private String registrationToken;

    TokenStorage(Context context, BCTokenManager.Environment environment, String customEndpoint, BCDomain domain, TokenState tokenState) {
        // Maps the SDK environment to the REST layer's by constant name; valueOf throws
        // IllegalArgumentException if no constant has that name.
        this.restTemplate = BCRestTemplate.Builder.INSTANCE.create(BCRestTemplate.Environment.valueOf(environment.name()));
        // A null domain falls back to BCE, whose endpoint is the environment's own.
        String baseEndpoint = BCDomainKt.getBaseEndpoint(domain != null ? domain : BCDomain.BCE, context, environment);
        // A custom endpoint replaces the base one only on STAGING and only when non-empty; on
        // SANDBOX and PRODUCTION it is ignored.
        if (environment == BCTokenManager.Environment.STAGING && customEndpoint != null && !customEndpoint.isEmpty()) {
            baseEndpoint = customEndpoint;
        }
        // The https scheme is added here, so base and custom endpoints are given without a scheme.
        restTemplate.setRootUrl("https://" + baseEndpoint);
    }

    void setKeyAlias(String keyAlias) {
        // The key alias names the private key paired with the signed certificate.
        this.certificateSpec = new BCRestRequestCertificateSpec(SIGNED_CERTIFICATE_ALIAS, keyAlias);
    }

    /**
     * Drops the pairing of the client certificate with the old key: requests then offer the stored client
     * certificate with the key under keyAlias.
     */
    void removeCertificate(String keyAlias) {
        setKeyAlias(keyAlias);
    }

    void setLanguage(BCLanguage language) {
        // Read on each send, so a change applies from the next request on.
        this.language = language;
    }

    void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    // ------------------------------------------------------------------------------------------------ device

    BCRestResponse registerDevice(String deviceName, String deviceModel, byte[] migrationCode) throws Exception {
        // The registration token comes from the field, and a null migration code stays null rather
        // than becoming an empty string.
        return send(BCRestRequestMethod.POST, "devices", null, params("registration_token", registrationToken,
                "device_name", deviceName, "device_model", deviceModel, "migration_code", base64(migrationCode)));
    }

    void unregisterDevice(String jwt) throws Exception {
        // Only the outcome matters here; the response is not read.
        send(BCRestRequestMethod.DELETE, "devices", jwt, null);
    }

    void changePin(String jwt, byte[] random, byte[] pinHash) throws Exception {
        // Both byte arrays go as single-line Base64, and either one stays null if null.
        send(BCRestRequestMethod.PUT, "devices/pin", jwt, params("random", base64(random), "pin_hash", base64(pinHash)));
    }

    void setFirebaseToken(String jwt, String token) throws Exception {
        send(BCRestRequestMethod.PUT, "devices/push_token", jwt, params("token", token));
    }

    BCTokenDtoSecurityMode getSecurityMode(String jwt) throws Exception {
        // A null or empty body gives a null mode, so isSignature is false.
        return new BCTokenDtoSecurityMode(json(send(BCRestRequestMethod.GET, "devices/security_mode", jwt, null)).optString("mode", null));
    }

    OnboardedCardsResponse getOnboardedCards(String sdkHost, String privatraId) throws Exception {
        // Sent with no JWT and so with no Authorization header; the wallet is named by sdk_host
        // and privatra_id instead.
        return new OnboardedCardsResponse(json(send(BCRestRequestMethod.GET, "onboarded_cards", null,
                params("sdk_host", sdkHost, "privatra_id", privatraId))));
    }

    // ------------------------------------------------------------------------------------------------ cards

    CardListResponse getCards(String jwt, BCUnlockType unlockType) throws Exception {
        // The unlock type goes as its text form, e.g. BCUnlockTypePin as "pin".
        return new CardListResponse(send(BCRestRequestMethod.GET, "cards", jwt, params("unlock_type", unlockType.getValue())));
    }

    TokenDto getCardDetail(String jwt, String cardId) throws Exception {
        return new TokenDto(json(send(BCRestRequestMethod.GET, "cards/" + cardId, jwt, null)));
    }

    void removeCard(String jwt, String cardId) throws Exception {
        send(BCRestRequestMethod.DELETE, "cards/" + cardId, jwt, null);
    }

    TokenStatusResponse requestBarcode(String jwt, byte[] random, String cardId, String barcode, String bundle,
                                       LinkedList<TokenRecord> unsynced) throws Exception {
        // Null or empty unsynced records become an empty array. Otherwise BCTokenJsonUtil's text
        // is parsed into a JSONArray, so the list goes into the map as an array object, not as a
        // string.
        JSONArray unsyncedJson = new JSONArray(unsynced != null && !unsynced.isEmpty() ? BCTokenJsonUtil.toJsonArray(unsynced) : "[]");
        return new TokenStatusResponse(send(BCRestRequestMethod.POST, "cards/" + cardId + "/barcodes", jwt,
                params("random", base64(random), "barcode", barcode, "bundle", bundle, "unsynced", unsyncedJson)));
    }

    UrlResponse getPortalUrl(String jwt, BCPortalDeepLink deepLink, String cardId, String target) throws Exception {
        // deep_link is the page's text value, e.g. LIMITS as "limits"; target is passed on as
        // given.
        return new UrlResponse(send(BCRestRequestMethod.GET, "cards/" + cardId + "/portal", jwt,
                params("deep_link", deepLink.getValue(), "target", target)));
    }

    CardMenuResponse getCardMenu(String jwt, String cardId) throws Exception {
        // One card's menu here and every card's menus in getCardMenus share the CardMenuResponse
        // parser.
        return new CardMenuResponse(json(send(BCRestRequestMethod.GET, "cards/" + cardId + "/menu", jwt, null)));
    }

    CardMenuResponse getCardMenus(String jwt) throws Exception {
        return new CardMenuResponse(json(send(BCRestRequestMethod.GET, "menus", jwt, null)));
    }

    RetailerResponse getRetailerDetail(String jwt, String retailerId) throws Exception {
        return new RetailerResponse(send(BCRestRequestMethod.GET, "retailers/" + retailerId, jwt, null));
    }

    // ------------------------------------------------------------------------------------------------ web views

    UrlResponse getDiscoverView(String jwt) throws Exception {
        return new UrlResponse(send(BCRestRequestMethod.GET, "views/discover", jwt, null));
    }

    UrlResponse getTimelineView(String jwt) throws Exception {
        return new UrlResponse(send(BCRestRequestMethod.GET, "views/timeline", jwt, null));
    }

    UrlResponse getVasPaymentSuccessView(String jwt) throws Exception {
        return new UrlResponse(send(BCRestRequestMethod.GET, "views/vas_payment_success", jwt, null));
    }

    UrlResponse getOnboardingUrl(String jwt, String issuerId) throws Exception {
        return new UrlResponse(send(BCRestRequestMethod.GET, "views/onboarding", jwt, params("issuer_id", issuerId)));
    }

    TutorialResponse getTutorial(String jwt) throws Exception {
        // Only the tutorial is parsed from the JSON body here; the view calls above wrap the raw
        // response.
        return new TutorialResponse(json(send(BCRestRequestMethod.GET, "tutorial", jwt, null)));
    }

    CardRequestTokenResponse requestCardRequestToken(String jwt) throws Exception {
        return new CardRequestTokenResponse(send(BCRestRequestMethod.POST, "card_request_tokens", jwt, null));
    }

    ClaimTokenResponse requestLoyaltyClaimToken(String jwt) throws Exception {
        return new ClaimTokenResponse(send(BCRestRequestMethod.POST, "loyalty/claim_tokens", jwt, null));
    }

    // ------------------------------------------------------------------------------------------------ payments

    BCTokenQRCodeResponse postQRCode(String jwt, String qrCode, String metadata, String reference) throws Exception {
        return new BCTokenQRCodeResponse(send(BCRestRequestMethod.POST, "qr_codes", jwt,
                params("qr_code", qrCode, "metadata", metadata, "reference", reference)));
    }

    BarcodeCodeResponse updatePaymentStatus(String jwt, int option, String unlockHash, String transactionId, String status) throws Exception {
        // The int option is boxed into the map, and the parameters keep the order status,
        // unlock_hash, option.
        return new BarcodeCodeResponse(send(BCRestRequestMethod.PUT, "payments/" + transactionId, jwt,
                params("status", status, "unlock_hash", unlockHash, "option", option)));
    }

    void requestBarcodes(String jwt, String code, String status, int option) throws Exception {
        send(BCRestRequestMethod.PUT, "payment_requests/" + code, jwt, params("status", status, "option", option));
    }

    void requestBarcodesWithReference(String jwt, int option, String code, String reason, String status) throws Exception {
        // Same path as requestBarcodes, with a reason added for the answer.
        send(BCRestRequestMethod.PUT, "payment_requests/" + code, jwt, params("status", status, "option", option, "reason", reason));
    }

    void confirmCard(String jwt, String code, String status) throws Exception {
        send(BCRestRequestMethod.PUT, "merchant_token_requests/" + code, jwt, params("status", status));
    }

    void updateToken(String jwt, String merchantTokenId, String status) throws Exception {
        send(BCRestRequestMethod.PUT, "merchant_tokens/" + merchantTokenId, jwt, params("status", status));
    }

    void acknowledgeNotification(String jwt, String callbackPath, BCAcknowledgeType type) throws Exception {
        // Strips one leading slash, so a server-given "/x/ack" becomes "x/ack", the same form as
        // the fixed paths, none of which starts with a slash.
        send(BCRestRequestMethod.POST, callbackPath.startsWith("/") ? callbackPath.substring(1) : callbackPath, jwt,
                params("type", type.getValue()));
    }

    // ------------------------------------------------------------------------------------------------ certificates

    CertificateResponse requestCertificate(String jwt, String csr) throws Exception {
        // First of two certificate steps: the CSR is posted, and the uuid in the reply is then
        // passed to getCertificate.
        return new CertificateResponse(send(BCRestRequestMethod.POST, "certificates", jwt, params("csr", csr)));
    }

    CertificateResponse getCertificate(String jwt, String certUuid) throws Exception {
        return new CertificateResponse(send(BCRestRequestMethod.GET, "certificates/" + certUuid, jwt, null));
    }

    // ------------------------------------------------------------------------------------------------ plumbing

    private BCRestResponse send(BCRestRequestMethod method, String path, String jwt, LinkedHashMap<String, Object> params) throws Exception {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        // Only the language code is sent, e.g. "de" for DE and "en" for both EN and DEFAULT.
        headers.put("Accept-Language", language.getLocale().getLanguage());
        // Calls given a null JWT, such as registerDevice and getOnboardedCards, go without
        // Authorization.
        if (jwt != null) {
            headers.put("Authorization", "Bearer " + jwt);
        }
        // The certificate spec is looked up on every request, so a certificate installed after
        // registration is used from the next call on.
        return restTemplate.requestSecureSync(new BCRestRequest(path, method, headers, params, clientCertificate()));
    }

    /**
     * The spec of the backend-signed client certificate, or null while the device has none.
     */
    private BCRestRequestCertificateSpec clientCertificate() {
        if (certificateSpec == null) return null;
        try {
            // Opens the AndroidKeyStore on each call; load(null) is the usual setup for this
            // provider, which has no password-protected file.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Until a certificate is stored under the signed alias, requests go without a client
            // certificate even when the spec is set.
            return keyStore.containsAlias(SIGNED_CERTIFICATE_ALIAS) ? certificateSpec : null;
        } catch (Exception e) {
            // Any keystore failure counts as having no certificate, and the request goes on
            // without one.
            return null;
        }
    }

    private static LinkedHashMap<String, Object> params(Object... keysAndValues) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Reads flat arguments as key, value, key, value, e.g. ("a", 1, "b", 2) gives {a=1, b=2}
        // in that order; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // A repeated key keeps its first position but takes the last value.
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static String base64(byte[] bytes) {
        // NO_WRAP keeps the Base64 text on one line, with no trailing newline.
        return bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : null;
    }

    private static JSONObject json(BCRestResponse response) throws Exception {
        // A null body parses as {}, so the callers' opt lookups return their defaults instead of
        // throwing.
        return new JSONObject(response.getResponseBody() != null ? response.getResponseBody() : "{}");
    }
}
