/*
 * Reply of the start-session call. After the common fields it reads the session UUID and turns
 * each element of the products array into a BCVendingMachineProductImpl, keeping array order.
 */
package at.privatra.sdk.bluetooth;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StartSessionResponse extends ApiResponse {

    // Class Attributes
    private String sessionUuid;
    /**
     * Raw list of BCVendingMachineProductImpl: null, not empty, when products is absent or JSON
     * null, and empty for an empty array.
     */
    private ArrayList products;

    protected StartSessionResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        if (!jsonObject.isNull("session_uuid")) { sessionUuid = jsonObject.getString("session_uuid"); }
        // check products
        if (!jsonObject.isNull("products")) {
            products = new ArrayList();
            JSONArray productJsonArray = jsonObject.getJSONArray("products");
            for (int i = 0; i < productJsonArray.length(); i++) {
                JSONObject productJsonObject = productJsonArray.getJSONObject(i);
                // Every element must be a JSON object; any other value makes getJSONObject throw
                // JSONException, and the whole reply fails to parse.
                products.add(new BCVendingMachineProductImpl(productJsonObject));
            }
        }
    }

    //
    // ---------------------------------------- GETTERS ---------------------------------------- //
    //
    protected final ArrayList getProducts() {
        return products;
    }

    protected final String getSessionUuid() {
        return sessionUuid;
    }
}
