/*
 * Parses a REST reply body as a JSON object and keeps its barcode and code strings. Each stays
 * null when the body is absent or the key is missing or JSON null, and a non-object body throws
 * JSONException.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class BarcodeCodeResponse extends BaseResponse {
	private String barcode;
	private String code;

	protected BarcodeCodeResponse(BCRestResponse response) throws JSONException {
		super(response);
		if (response.getResponseBody() != null) {
			JSONObject object = new JSONObject(response.getResponseBody());

			if (!object.isNull("barcode")) {
				this.barcode = object.getString("barcode");
			}

			if (!object.isNull("code")) {
				this.code = object.getString("code");
			}
		}
	}

	protected final String getBarcode() {
		return this.barcode;
	}

	protected final String getCode() {
		return this.code;
	}
}
