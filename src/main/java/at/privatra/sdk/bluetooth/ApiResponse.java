/*
 * Shared base for the Bluetooth API replies. Its constructor copies the optional status,
 * error_code and msg fields from the parsed JSON, and each subclass calls it before reading its
 * own keys.
 */
package at.privatra.sdk.bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

abstract class ApiResponse {

    // Class Attributes
    private String status;
    private int errorCode;
    private String message;

    protected ApiResponse(JSONObject jsonObject) throws JSONException {

        if (!jsonObject.isNull("status")) { status = jsonObject.getString("status"); }
        // A key that is absent or JSON null is skipped, so errorCode then stays 0 and the strings
        // stay null.
        if (!jsonObject.isNull("error_code")) { errorCode = jsonObject.getInt("error_code"); }
        if (!jsonObject.isNull("msg")) { message = jsonObject.getString("msg"); }
    }

    //
    // ---------------------------------------- GETTERS ---------------------------------------- //
    //
    protected final int getErrorCode() {
        return errorCode;
    }

    protected final String getMessage() {
        return message;
    }

    protected final String getStatus() {
        return status;
    }
}
