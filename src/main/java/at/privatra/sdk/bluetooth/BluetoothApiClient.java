/*
 * Client for the Bluetooth vending backend. Each public call puts its arguments into an ordered
 * map, sends a BCRestRequest for one fixed path through the shared restTemplate, and wraps the
 * returned body in a typed response object. The template's root URL comes from resolveRootUrl,
 * once in the constructor and again whenever updateRootUrl is called. Every call parses the
 * response body before returning, so it holds the calling thread until the reply is in. Failures
 * reach the caller as the declared BCRestHttpRequestException or JSONException.
 */
package at.privatra.sdk.bluetooth;

import android.content.Context;

import at.privatra.sdk.bluecodesdk.R;
import at.privatra.sdk.network.BCRestHttpRequestException;
import at.privatra.sdk.network.BCRestRequest;
import at.privatra.sdk.network.BCRestRequestMethod;
import at.privatra.sdk.network.BCRestResponse;
import at.privatra.sdk.network.BCRestTemplate;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class BluetoothApiClient {

    /**
     * One template serves all calls; updateRootUrl changes its root in place, so every later
     * request goes to the new root.
     */
    private BCRestTemplate restTemplate;

    public BluetoothApiClient(Context context, BCBluetoothManager.Environment environment, String bleStagingApiEndpoint) {
        // The SDK environment is mapped to the REST environment by constant name; Enum.valueOf
        // throws IllegalArgumentException if BCRestTemplate.Environment has no constant with the
        // same name.
        restTemplate = BCRestTemplate.Builder.INSTANCE.create(BCRestTemplate.Environment.valueOf(environment.name()));
        restTemplate.setRootUrl(resolveRootUrl(context, environment, bleStagingApiEndpoint));
    }

    /**
     * Starts from the environment's own root URL. Only for STAGING with a non-null, non-empty
     * override is every occurrence of the default staging endpoint string replaced by the
     * override. If the URL does not contain that string, it comes back unchanged. For PRODUCTION,
     * or for an empty override, the default root is returned as is.
     */
    private static String resolveRootUrl(Context context, BCBluetoothManager.Environment environment, String bleStagingApiEndpoint) {
        // get root url
        String rootUrl = environment.getRestRootUrl(context);

        // check staging endpoint updates
        if (environment == BCBluetoothManager.Environment.STAGING) {

            // if staging api enpoint is set, use it on the root url
            if (bleStagingApiEndpoint != null && bleStagingApiEndpoint.length() > 0) {
                // replace default staging with given staging endpoint
                rootUrl = rootUrl.replace(context.getString(R.string.privatra_sdk_bluetooth_base_endpoint_staging), bleStagingApiEndpoint);
            }
        }

        return rootUrl;
    }

    /**
     * updates the root url of the internal used restTemplate
     */
    protected final void updateRootUrl(Context context, BCBluetoothManager.Environment environment, String bleStagingApiEndpoint) {
        // Applies the same rules as the constructor, so passing STAGING with a new endpoint
        // redirects an already built client without creating a new template.
        String rootUrl = resolveRootUrl(context, environment, bleStagingApiEndpoint);
        restTemplate.setRootUrl(rootUrl);
    }

    public final StartSessionResponse startSession(String bleSsid, String bleToken) throws BCRestHttpRequestException, JSONException {

        // LinkedHashMap keeps insertion order, so the parameters iterate as ble_ssid, then
        // payload.
        LinkedHashMap<String, Object> paramsBody = new LinkedHashMap<>();
        paramsBody.put("ble_ssid", bleSsid);
        paramsBody.put("payload", bleToken);

        BCRestRequest request = new BCRestRequest("/api/start_session", BCRestRequestMethod.POST, null, paramsBody);
        BCRestResponse response = restTemplate.requestSyncUseUrlParams(request);
        // A body that is not JSON object text makes the JSONObject constructor throw
        // JSONException, which propagates to the caller; the response class reads only the keys
        // that are present.
        return new StartSessionResponse(new JSONObject(response.getResponseBody()));
    }

    public final PaymentInitResponse initializePayment(String bleSessionUuid, String bleToken) throws BCRestHttpRequestException, JSONException {

        LinkedHashMap<String, Object> paramsBody = new LinkedHashMap<>();
        paramsBody.put("session_uuid", bleSessionUuid);
        paramsBody.put("payload", bleToken);

        BCRestRequest request = new BCRestRequest("/api/initialize_payment", BCRestRequestMethod.POST, null, paramsBody);
        BCRestResponse response = restTemplate.requestSyncUseUrlParams(request);

        return new PaymentInitResponse(new JSONObject(response.getResponseBody()));
    }

    /**
     * Sent as GET but with the same kind of parameter map as the POST calls. The queried ssid is
     * passed on to the response so it can go into the vending machine object.
     */
    public final VendingMachineResponse getVendingMachine(String bleSsid) throws BCRestHttpRequestException, JSONException {

        LinkedHashMap<String, Object> paramsBody = new LinkedHashMap<>();
        paramsBody.put("ble_ssid", bleSsid);

        BCRestRequest request = new BCRestRequest("/api/get_vending_machine", BCRestRequestMethod.GET, null, paramsBody);
        BCRestResponse response = restTemplate.requestSyncUseUrlParams(request);

        return new VendingMachineResponse(bleSsid, new JSONObject(response.getResponseBody()));
    }

    /**
     * Sends the same three keys as finalizePayment, but to the purchase-products path; both
     * replies are read as FinalizeResponse.
     */
    public final FinalizeResponse finalizePurchaseProducts(String sessionUuid, String token, String barcode) throws BCRestHttpRequestException, JSONException {

        LinkedHashMap<String, Object> paramsBody = new LinkedHashMap<>();
        paramsBody.put("session_uuid", sessionUuid);
        paramsBody.put("token", token);
        paramsBody.put("barcode", barcode);

        BCRestRequest request = new BCRestRequest("/api/finalize_purchase_products", BCRestRequestMethod.POST, null, paramsBody);
        BCRestResponse response = restTemplate.requestSyncUseUrlParams(request);

        return new FinalizeResponse(new JSONObject(response.getResponseBody()));
    }

    /**
     * The sessionId argument is sent under the key session_uuid, like the session value in the
     * other calls.
     */
    public final EndSessionResponse endSession(String sessionId, String blePayload) throws BCRestHttpRequestException, JSONException {

        LinkedHashMap<String, Object> paramsBody = new LinkedHashMap<>();
        paramsBody.put("session_uuid", sessionId);
        paramsBody.put("payload", blePayload);

        BCRestRequest request = new BCRestRequest("/api/end_session", BCRestRequestMethod.POST, null, paramsBody);
        BCRestResponse response = restTemplate.requestSyncUseUrlParams(request);

        return new EndSessionResponse(new JSONObject(response.getResponseBody()));
    }

    /**
     * The product id is sent as its decimal string, so 42 becomes "42" and every value in the map
     * is a String. The reply has the same shape as initializePayment's and is parsed as
     * PaymentInitResponse.
     */
    public final PaymentInitResponse startPurchaseProducts(int productId, String sessionUuid) throws BCRestHttpRequestException, JSONException {

        LinkedHashMap<String, Object> paramsBody = new LinkedHashMap<String, Object>();
        paramsBody.put("session_uuid", sessionUuid);
        paramsBody.put("product_id", String.valueOf(productId));

        BCRestRequest request = new BCRestRequest("/api/start_purchase_products", BCRestRequestMethod.POST, null, paramsBody);
        BCRestResponse response = restTemplate.requestSyncUseUrlParams(request);

        return new PaymentInitResponse(new JSONObject(response.getResponseBody()));
    }

    public final FinalizeResponse finalizePayment(String sessionUuid, String token, String barcode) throws BCRestHttpRequestException, JSONException {

        LinkedHashMap<String, Object> paramsBody = new LinkedHashMap<String, Object>();
        paramsBody.put("session_uuid", sessionUuid);
        paramsBody.put("token", token);
        paramsBody.put("barcode", barcode);

        BCRestRequest request = new BCRestRequest("/api/finalize_payment", BCRestRequestMethod.POST, null, paramsBody);
        BCRestResponse response = restTemplate.requestSyncUseUrlParams(request);

        return new FinalizeResponse(new JSONObject(response.getResponseBody()));
    }
}
