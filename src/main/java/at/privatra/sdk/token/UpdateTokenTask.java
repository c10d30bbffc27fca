/*
 * Background job that sends a status change for one token id through the manager's API client with
 * the current session token, then reports the outcome to the given callback.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.core.BCBackgroundTask;

final class UpdateTokenTask extends BCBackgroundTask {

	final TokenManagerImpl manager;
	final String tokenId;
	final int status;
	final BCTokenManager.BCTokenResultCallback callback;

	UpdateTokenTask(final TokenManagerImpl manager,
	        final String tokenId, final int status, final BCTokenManager.BCTokenResultCallback callback) {
		this.manager = manager;
		this.tokenId = tokenId;
		this.status = status;
		this.callback = callback;
	}

	@Override
    protected final Object handleBackground(Object[] params) throws java.lang.Exception {
        // statusName accepts only 1 or 2; any other status throws before the request is sent.
        this.manager.apiClient.updateToken(this.manager.sessionStore.getSessionToken(), this.tokenId, TokenStatusNames.statusName(this.status));
        // Returning at all means the call did not throw, so handleResult always passes true to the
        // callback.
        return true;
    }

    @Override
    protected final void handleError(java.lang.Exception error) {
        BCLog.e("BCTokenManager", error.getMessage());
        CallbackHelper.reportError(this.callback);
    }

    @Override
    protected final void handleResult(java.lang.Object result) {
        Boolean callbackResult = (Boolean) result;
        this.callback.onResult(callbackResult);
    }

}
