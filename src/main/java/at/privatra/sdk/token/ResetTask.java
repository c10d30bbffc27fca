package at.privatra.sdk.token;

import at.privatra.sdk.core.BCBackgroundTask;

/**
 * Unregisters the device at the backend, where it is registered and unlocked, then wipes the wallet on the device;
 * a failed unregistration does not stop the local reset.
 */
final class ResetTask extends BCBackgroundTask {
    final TokenManagerImpl manager;
    final boolean notify;
    final boolean resetFlag;

    ResetTask(TokenManagerImpl manager, boolean notify, boolean resetFlag) {
        this.manager = manager;
        this.notify = notify;
        this.resetFlag = resetFlag;
    }

    @Override
    protected final Object handleBackground(Object[] params) throws Exception {
        TokenState state = manager.sessionStore;
        if (state.getSdkState() == BCSdkState.SDK_REGISTERED && state.isLoaded()) {
            manager.apiClient.unregisterDevice(state.getSessionToken());
        }
        return null;
    }

    @Override
    protected final void handleError(Exception e) {
        BCLog.e("BCTokenManager", "Unregistering failed: " + e.getMessage());
        manager.performReset(notify, resetFlag);
    }

    @Override
    protected final void handleResult(Object result) {
        manager.performReset(notify, resetFlag);
    }
}
