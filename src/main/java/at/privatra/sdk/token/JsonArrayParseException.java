/*
 * Checked exception for a failed JSON array parse, keeping the original exception as its cause.
 */
package at.privatra.sdk.token;

final class JsonArrayParseException extends Exception {
    public JsonArrayParseException(Exception e) {
        super("Failed to parse json array.", e);
    }
}
