/*
 * Asks the backend to issue barcodes for a card. handleBackground picks the request with a
 * reference when one is given and the plain request otherwise. Each request sends the session
 * token, card code, validity and the status name for kind. It returns TRUE once the call returns,
 * and handleResult passes that Boolean on to the callback.
 */
package at.privatra.sdk.token;

import android.text.TextUtils;

import at.privatra.sdk.core.BCBackgroundTask;

/**
 * Background task that sends a request for the given card to the backend.
 */
final class StoreBarcodesTask extends BCBackgroundTask {
    final TokenManagerImpl manager;
    final String reference;
    final TokenConfig card;
    final int validity;
    final int kind;
    final BCTokenManager.BCTokenResultCallback callback;

    StoreBarcodesTask(TokenManagerImpl manager, String reference, TokenConfig card, int validity, int kind,
            BCTokenManager.BCTokenResultCallback callback) {
        this.manager = manager;
        this.reference = reference;
        this.card = card;
        this.validity = validity;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    protected final Object handleBackground(Object[] s) throws Exception {
        // TextUtils.isEmpty is true for null as well as for an empty string, so both cases go to
        // requestBarcodes.
        if (!TextUtils.isEmpty(reference)) {
            // The two calls take their arguments in different orders: here validity comes before
            // the card code, while in requestBarcodes it comes last.
            manager.apiClient.requestBarcodesWithReference(manager.sessionStore.getSessionToken(), validity, card.getCode(), reference, TokenStatusNames.statusName(kind));
        } else {
            manager.apiClient.requestBarcodes(manager.sessionStore.getSessionToken(), card.getCode(), TokenStatusNames.statusName(kind), validity);
        }
        return Boolean.TRUE;
    }

    @Override
    protected final void handleError(Exception e) {
        BCLog.e("BCTokenManager", e.getMessage());
        // The exception is only logged; the callback learns of the failure through reportError,
        // without its details.
        CallbackHelper.reportError(callback);
    }

    @Override
    protected final void handleResult(Object o) {
        // handleBackground returns only Boolean.TRUE, so the callback receives TRUE on success.
        Boolean r = (Boolean) o;
        callback.onResult(r);
    }
}
