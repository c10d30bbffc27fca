package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONException;

/**
 * A backend response that may carry a refreshed session JWT.
 */
class BaseResponse extends JwtToken {
    protected BaseResponse(BCRestResponse response) throws JSONException {
        super(response);
    }
}
