package at.privatra.sdk.token;

import java.util.List;

/**
 * Forwards errors to the given callback and answers results with the stored bottom-sheet URL.
 */
final class TokenResultForwarder implements BCTokenManager.BCTokenResultCallback<List<BCCard>> {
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
    public final void onResult(List<BCCard> result) {
        // The result value is not passed on. The callback receives the bottom-sheet URL that the
        // card list just stored.
        callback.onResult(manager.sessionStore.getBrand());
    }
}
