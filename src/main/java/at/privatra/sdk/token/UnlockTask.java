package at.privatra.sdk.token;

import at.privatra.sdk.core.BCBackgroundTask;

/**
 * Unlocks the wallet with the PIN (or the PIN a biometric prompt released). A wrong PIN counts as a failed attempt;
 * when the attempts run out the wallet is reset for security. After an unlock the storage is moved to the current
 * security version and the device certificate is checked.
 */
final class UnlockTask extends BCBackgroundTask {
    final TokenManagerImpl manager;
    final byte[] pin;
    final boolean useBiometric;
    final boolean isBiometric;
    final BCTokenManager.BCTokenResultCallback callback;
    private boolean attemptsExhausted;

    UnlockTask(TokenManagerImpl manager, byte[] pin, boolean useBiometric, boolean isBiometric,
               BCTokenManager.BCTokenResultCallback callback) {
        this.manager = manager;
        this.pin = pin;
        this.useBiometric = useBiometric;
        this.isBiometric = isBiometric;
        this.callback = callback;
    }

    @Override
    protected final Object handleBackground(Object[] params) throws Exception {
        TokenState state = manager.sessionStore;
        if (state.loadSealed(pin, useBiometric)) {
            state.setMaxItems(0);
            manager.cardStore.migrateSecurity(pin);
            state.setUnlockType(isBiometric ? BCUnlockType.BCUnlockTypeBiometric : BCUnlockType.BCUnlockTypePin);
            new CertificateMigrationTask(manager).executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
            return Boolean.TRUE;
        }
        int failedUnlocks = state.getMaxItems() + 1;
        state.setMaxItems(failedUnlocks);
        attemptsExhausted = failedUnlocks >= manager.getNumOfMaxUnlockAttempts();
        return Boolean.FALSE;
    }

    @Override
    protected final void handleError(Exception e) {
        BCLog.e("BCTokenManager", "Unlock failed: " + e.getMessage());
        CallbackHelper.reportError(callback);
    }

    @Override
    protected final void handleResult(Object result) {
        if (attemptsExhausted) {
            manager.performReset(true, true);
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
