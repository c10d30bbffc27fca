/*
 * Builds JSON text by string concatenation from ordered maps of entries or from lists of JsonModel
 * objects. It also turns a JSON array string back into a list of JsonModel instances created by
 * reflection. Output follows the iteration order of the given map or list.
 */
package at.privatra.sdk.token;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class BCTokenJsonUtil {

    /**
     * When object is true the value is inserted as raw JSON text; otherwise it is wrapped in
     * double quotes.
     */
    protected static class BCJsonEntry {

        // Class Attributes
        private boolean object;
        private String value;

        protected BCJsonEntry(String value) {
            this.value = value;
            this.object = false;
        }

        protected BCJsonEntry(String value, boolean object) {
            this.value = value;
            this.object = object;
        }

        public String getValue() {
            return value;
        }

        public boolean isObject() {
            return object;
        }
    }

    /**
     * Keys and values are inserted without escaping, so quotes or backslashes inside them go into
     * the output unchanged. A null value is written as bare null by StringBuilder. Example: a
     * mapped to x, b to raw {"c":1} and d to null gives {"a":"x","b":{"c":1},"d":null}, and an
     * empty map gives {}.
     */
    protected static String toJsonObject(LinkedHashMap<String, BCJsonEntry> params) {

        StringBuilder builder = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, BCJsonEntry> param : params.entrySet()) {
            if (!first) {
                builder.append(",");
            } else {
                first = false;
            }
            builder.append("\"").append(param.getKey()).append("\":");
            BCJsonEntry jsonEntry = param.getValue();
            if (!jsonEntry.isObject() && jsonEntry.getValue() != null) {
                builder.append("\"");
            }
            builder.append(jsonEntry.getValue());
            if (!jsonEntry.isObject() && jsonEntry.getValue() != null) {
                builder.append("\"");
            }
        }
        builder.append("}");

        return builder.toString();
    }

    /**
     * Joins each model's toJsonString with commas, so an empty list gives []; the joined strings
     * are not checked.
     */
    protected static <T extends JsonModel> String toJsonArray(LinkedList<T> jsonModels) {

        StringBuilder builder = new StringBuilder("[");
        boolean first = true;
        for (JsonModel jsonModel : jsonModels) {
            if (!first) {
                builder.append(",");
            } else {
                first = false;
            }
            builder.append(jsonModel.toJsonString());
        }
        builder.append("]");

        return builder.toString();
    }

    /**
     * clazz must implement JsonModel and have an accessible no-argument constructor. Each element
     * is turned back into text and reparsed as an object, so an array of non-objects fails. Any
     * exception, including a reflection error, is wrapped in JsonArrayParseException, and no
     * partial list is returned.
     */
    protected static LinkedList parseJsonArray(String arrayString, Class clazz) throws JsonArrayParseException {
        try {
            LinkedList jsonModels = new LinkedList();
            JSONArray jsonModelArr = new JSONArray(arrayString);
            for (int i = 0; i < jsonModelArr.length(); i++) {
                String jsonString = jsonModelArr.get(i).toString();
                JsonModel jsonModel = (JsonModel) clazz.newInstance();
                jsonModel.fromJson(new JSONObject(jsonString));
                jsonModels.add(jsonModel);
            }
            return jsonModels;
        } catch (Exception e) {
            throw new JsonArrayParseException(e);
        }
    }
}
