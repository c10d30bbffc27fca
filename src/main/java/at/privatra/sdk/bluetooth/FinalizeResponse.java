/*
 * Reply of both finalize calls. After the base constructor reads the common status fields,
 * session_uuid and payload are copied when present and not JSON null; a missing or null key leaves
 * the matching getter returning null.
 */
package at.privatra.sdk.bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

final class FinalizeResponse extends ApiResponse {

    // Class Attributes
    private String sessionUuid;
    private String payload;

    protected FinalizeResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        if (!jsonObject.isNull("session_uuid")) { sessionUuid = jsonObject.getString("session_uuid"); }
        if (!jsonObject.isNull("payload")) { payload = jsonObject.getString("payload"); }
    }


    //
    // ---------------------------------------- GETTERS ---------------------------------------- //
    //
    protected final String getPayload() {
        return payload;
    }

    protected final String getSessionUuid() {
        return sessionUuid;
    }
}
