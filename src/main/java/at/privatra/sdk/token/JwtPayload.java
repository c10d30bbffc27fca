/*
 * Holds the top-level claims of a decoded JWT payload in a map, storing each JSON key with the
 * value JSONObject.get returns, and exposes the "topic" claim. Text that does not start with "{"
 * and end with "}" is rejected before JSON parsing.
 */
package at.privatra.sdk.token;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class JwtPayload {

    private HashMap claims;

    protected JwtPayload(String payload) throws JSONException, JwtParseException {
        super();
        if (payload.startsWith("{") && payload.endsWith("}")) {
            claims = new HashMap();
            JSONObject jsonObject = new JSONObject(payload);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                claims.put(key, jsonObject.get(key));
            }
        } else {
            throw new JwtParseException("The header json string doesn't have a valid JSON format.");
        }
    }

    protected final Object getTopic() {
        return claims.get("topic");
    }
}
