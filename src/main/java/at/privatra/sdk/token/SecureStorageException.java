/*
 * Checked exception for storage and crypto failures, optionally carrying the underlying cause.
 */
package at.privatra.sdk.token;

final class SecureStorageException extends Exception {
    public SecureStorageException(String errorMessage) {
        super(errorMessage);
    }

    public SecureStorageException(String errorMessage, Exception cause) {
        super(errorMessage, cause);
    }
}
