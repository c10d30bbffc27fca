/*
 * Reads background_color, logo_url and display_name from a JSON reply body. Each value stays null
 * when the body is absent or the key is missing or JSON null. getRetailer builds a new BCRetailer
 * from the three values on every call.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class RetailerResponse extends BaseResponse {
	private String backgroundColor;
	private String logoUrl;
	private String displayName;

	protected RetailerResponse(BCRestResponse response) throws JSONException {
		super(response);
		if (response.getResponseBody() != null) {
			JSONObject object = new JSONObject(response.getResponseBody());
			if (!object.isNull("background_color")) {
				this.backgroundColor = object.getString("background_color");
			}

			if (!object.isNull("logo_url")) {
				this.logoUrl = object.getString("logo_url");
			}

			if (!object.isNull("display_name")) {
				this.displayName = object.getString("display_name");
			}
		}
	}

	protected final BCRetailer getRetailer() {
		return new BCRetailer(this.backgroundColor, this.logoUrl, this.displayName);
	}
}
