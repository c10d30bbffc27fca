/*
 * Reply of the end-session call. The base constructor reads status, error code and message;
 * payload is then copied only when it is present and not JSON null, otherwise getPayload returns
 * null.
 */
package at.privatra.sdk.bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

final class EndSessionResponse extends ApiResponse {

    // Class Attributes
    private String payload;

    protected EndSessionResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        if (!jsonObject.isNull("payload")) { payload = jsonObject.getString("payload"); }
    }


    //
    // ---------------------------------------- GETTERS ---------------------------------------- //
    //
    public final String getPayload() {
        return payload;
    }
}
