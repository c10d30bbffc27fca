/*
 * Checked exception the key store code throws, optionally carrying the underlying cause.
 */
package at.privatra.sdk.token;

final class TokenSdkException extends Exception {
    public TokenSdkException(String message) {
        super(message);
    }

    public TokenSdkException(String message, Exception exception) {
        super(message, exception);
    }
}
