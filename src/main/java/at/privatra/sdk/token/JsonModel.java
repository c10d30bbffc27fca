/*
 * Base for models that fill their fields from a JSONObject and write themselves back as JSON text.
 */
package at.privatra.sdk.token;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonModel {

    abstract void fromJson(JSONObject jsonObj) throws JSONException, JsonArrayParseException;

    abstract String toJsonString();
}
