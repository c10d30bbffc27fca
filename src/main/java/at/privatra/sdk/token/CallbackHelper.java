package at.privatra.sdk.token;

/**
 * Reports a failed call to a result callback without its details.
 */
final class CallbackHelper {
    private CallbackHelper() {}

    static void reportError(BCTokenManager.BCTokenResultCallback<?> callback) {
        if (callback != null) {
            callback.onError(new BCTokenInternalException());
        }
    }
}
