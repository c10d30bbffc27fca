package at.privatra.sdk.token;

import at.privatra.sdk.core.BCBackgroundTask;

/**
 * Sends a confirmation status for a card to the backend.
 */
final class CardUpdateTask extends BCBackgroundTask {
    /**
     * Supplies the API client and the session store used in handleBackground.
     */
    final TokenManagerImpl manager;
    final TokenConfig card;
    /**
     * Turned into a status name by ConfirmationStatus.toStatusName before it is sent.
     */
    final int mode;
    final BCTokenManager.BCTokenResultCallback callback;

    CardUpdateTask(TokenManagerImpl manager, TokenConfig card, int mode, BCTokenManager.BCTokenResultCallback callback) {
        this.manager = manager;
        this.card = card;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected final Object handleBackground(Object[] s) throws Exception {
        manager.apiClient.confirmCard(manager.sessionStore.getSessionToken(), card.getCode(), ConfirmationStatus.toStatusName(mode));
        // Reaching this line means confirmCard did not throw; the response itself is not
        // inspected.
        return Boolean.TRUE;
    }

    @Override
    protected final void handleError(Exception e) {
        BCLog.e("BCTokenManager", e.getMessage());
        // The exception text is only logged; the callback gets reportError without details.
        CallbackHelper.reportError(callback);
    }

    @Override
    protected final void handleResult(Object o) {
        // handleBackground returns only Boolean.TRUE, which is what this cast expects.
        Boolean r = (Boolean) o;
        callback.onResult(r);
    }
}
