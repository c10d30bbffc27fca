/*
 * Checked exception carrying only a message, thrown when JWT parsing fails.
 */
package at.privatra.sdk.token;

final class JwtParseException extends Exception {
    public JwtParseException(String message) {
        super(message);
    }
}
