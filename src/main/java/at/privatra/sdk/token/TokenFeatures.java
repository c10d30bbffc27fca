/*
 * Wraps a token's features object and exposes only its bluebuy flag, read by fromJson and written
 * back by toJsonString.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.BCTokenJsonUtil.BCJsonEntry;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenFeatures extends JsonModel {

    private boolean bluebuy;

    protected TokenFeatures(JSONObject jsonBody) throws JSONException {
        this.fromJson(jsonBody);
    }

    @Override
    final void fromJson(final JSONObject jsonBody) throws JSONException {
        // A null object or a missing or null key leaves the flag false.
        if (jsonBody != null && !jsonBody.isNull("bluebuy")) {
            this.bluebuy = jsonBody.getBoolean("bluebuy");
        }
    }

    protected final boolean isBluebuy() {
        return bluebuy;
    }

    @Override
    public final String toString() {
        return toJsonString();
    }

    @Override
    final String toJsonString() {
        LinkedHashMap<String, BCJsonEntry> fieldsMap = new LinkedHashMap<>();
        // Always written, as the string "true" or "false" from concatenation.
        fieldsMap.put("bluebuy", new BCJsonEntry("" + this.bluebuy));
        return BCTokenJsonUtil.toJsonObject(fieldsMap);
    }

}
