/*
 * Splits a compact JWT into its three dot-separated parts and Base64url-decodes the header,
 * checking that it reads as a JSON object. It then builds a JwtPayload from the decoded payload
 * part. Parsing runs once, inside the constructor, and getPayload returns what it produced.
 */
package at.privatra.sdk.token;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class JwtParser {
    private JwtPayload payload;

    protected JwtParser(String token) throws JwtParseException {
        super();
        parse(token);
    }

    private void parse(String token) throws JwtParseException {

        String[] tokenParts = token.split("\\.");
        // String.split drops trailing empty strings, so a token ending in a dot, such as "a.b.",
        // yields two parts and is rejected here.
        if (tokenParts.length != 3) {
            throw new JwtParseException("Invalid number of token parts.");
        }

        // Only JSONException is converted here. A JwtParseException thrown by JwtPayload passes
        // through unchanged, and an invalid Base64 segment surfaces as IllegalArgumentException
        // from android.util.Base64.
        try {
            // header
            byte[] headerBytes = Base64.decode(tokenParts[0], Base64.URL_SAFE);
            String headerJsonString = new String(headerBytes, StandardCharsets.UTF_8);
            if (headerJsonString.startsWith("{") && headerJsonString.endsWith("}")) {
                JSONObject headerJsonObject = new JSONObject(headerJsonString);
                final String typ;
                if (!headerJsonObject.isNull("typ")) {
                    typ = headerJsonObject.getString("typ");
                }
                final String alg;
                if (!headerJsonObject.isNull("alg")) {
                    alg = headerJsonObject.getString("alg");
                }
            } else {
                throw new JwtParseException("The header json string doesn't have a valid JSON format.");
            }

            // payload
            byte[] payloadBytes = Base64.decode(tokenParts[1], Base64.URL_SAFE);
            String payloadJsonString = new String(payloadBytes, StandardCharsets.UTF_8);
            payload = new JwtPayload(payloadJsonString);

        } catch (JSONException e) {
            throw new JwtParseException("Failed to decode JWT header and/or payload.");
        }

        // signature
        String header = String.format("%s.%s", tokenParts[0], tokenParts[1]);
        String signature = tokenParts[2];
        byte[] headerBytes = header.getBytes(StandardCharsets.UTF_8);
        byte[] signatureBytes = Base64.decode(signature, Base64.URL_SAFE);
    }

    /**
     * Non-null once the constructor has returned, since parse either assigns the payload or
     * throws.
     */
    protected final JwtPayload getPayload() {
        return payload;
    }
}
