/*
 * Parses a REST response body as JSON and keeps its card_request_token string, which callers read
 * straight from the field.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class CardRequestTokenResponse {

	protected String cardRequestToken;

	/**
	 * A null body or a missing or null key leaves the token null; a body that is not JSON throws
	 * JSONException.
	 */
	protected CardRequestTokenResponse(final BCRestResponse restResponse) throws JSONException {
		if (restResponse.getResponseBody() != null) {
			JSONObject jsonBody = new JSONObject(restResponse.getResponseBody());
			if (!jsonBody.isNull("card_request_token")) {
				this.cardRequestToken = jsonBody.getString("card_request_token");
			}
		}
	}

}
