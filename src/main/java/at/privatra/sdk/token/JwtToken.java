/*
 * Extracts a JWT from a REST response, and the X-JWT header wins over the body when both are
 * present.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class JwtToken {
    private String jwt;

    /**
     * Reads the token from the "X-JWT" header or, if absent, from the body:
     *
     * {
     *   "jwt": "<token>"
     * }
     */
    protected JwtToken(BCRestResponse response) throws JSONException {
        List<String> jwtList = response.getResponseHeaderEntry("X-JWT");
        if (jwtList != null) {
            // Only the first header value is used; an empty list would throw
            // IndexOutOfBoundsException.
            this.jwt = jwtList.get(0);
        } else if (response.getResponseBody() != null) {
            // A body that is not a JSON object throws JSONException from the constructor; a body
            // without jwt leaves the token null.
            JSONObject jsonObj = new JSONObject(response.getResponseBody());
            if (!jsonObj.isNull("jwt")) {
                this.jwt = jsonObj.getString("jwt");
            }
        }
    }

    protected final String getJwt() {
        return jwt;
    }
}
