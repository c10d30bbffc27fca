/*
 * Parses a REST response body as JSON and keeps its claim_token string, which callers read
 * straight from the field.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class ClaimTokenResponse {

    protected String claimToken;

    /**
     * A null body or a missing or null key leaves claimToken null; a body that is not JSON throws
     * JSONException.
     */
    protected ClaimTokenResponse(final BCRestResponse restResponse) throws JSONException {
        if (restResponse.getResponseBody() != null) {
            JSONObject jsonBody = new JSONObject(restResponse.getResponseBody());
            if (!jsonBody.isNull("claim_token")) {
                this.claimToken = jsonBody.getString("claim_token");
            }
        }
    }

}
