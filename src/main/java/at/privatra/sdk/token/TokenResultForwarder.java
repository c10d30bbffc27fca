package at.privatra.sdk.token;

import java.util.List;

/**
 * Forwards errors to the given callback and answers results with the manager's current cards.
 */
final class TokenResultForwarder implements BCTokenManager.BCTokenResultCallback {
    final TokenManagerImpl manager;
    final BCTokenManager.BCTokenResultCallback callback;

    TokenResultForwarder(TokenManagerImpl manager, BCTokenManager.BCTokenResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onError(BCTokenException e) {
        callback.onError(e);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResult(Object r) {
        List<Object> result = (List<Object>) r;
        // The result value is not passed on. The callback receives the session store's cards as
        // they are when the result arrives.
        callback.onResult(manager.sessionStore.getCards());
    }
}
