/*
 * Extracts the url string from a JSON reply body. getUrl returns null when the body, the key or
 * its value is absent.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class UrlResponse extends BaseResponse {
	private String url;

	protected UrlResponse(BCRestResponse response) throws JSONException {
		super(response);
		if (response.getResponseBody() != null) {
			JSONObject object = new JSONObject(response.getResponseBody());

			if (!object.isNull("url")) {
				this.url = object.getString("url");
			}

			if (!object.isNull("target")) {
				object.getString("target");
			}
		}
	}

	protected final String getUrl() {
		return this.url;
	}
}
