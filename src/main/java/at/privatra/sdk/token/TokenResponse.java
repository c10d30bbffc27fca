/*
 * Builds a token response from a REST reply: BaseResponse handles the reply first, then a non-null
 * body is parsed as JSON for the optional "reference" and "id" strings. Each stays null when the
 * body is null or the field is missing or JSON null, and malformed JSON throws JSONException to
 * the caller.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenResponse extends BaseResponse {
    private String reference;
    private String id;

    protected TokenResponse(BCRestResponse msg) throws JSONException {
        super(msg);
        if (msg.getResponseBody() != null) {
            JSONObject response = new JSONObject(msg.getResponseBody());
            if (!response.isNull("reference")) {
                reference = response.getString("reference");
            }

            if (!response.isNull("id")) {
                id = response.getString("id");
            }
        }
    }

    public final String getId() {
        return id;
    }

    protected final String getReference() {
        return reference;
    }
}
