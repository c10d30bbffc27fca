package at.privatra.sdk.token;

import at.privatra.sdk.core.BCBackgroundTask;
import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONObject;

/**
 * Registers the device with the backend and protects the wallet with the PIN: the PIN seals the storage, the
 * registration's JWT, wallet id and SDK host are stored under it, a fresh salt is made, and the backend signs a
 * certificate for the device's TLS key. The SDK is registered once all of that is stored.
 */
final class SetupPinTask extends BCBackgroundTask {
    final TokenManagerImpl manager;
    final String deviceName;
    final byte[] pin;
    final boolean useBiometric;
    final String registrationToken;
    final byte[] migrationCode;
    final BCTokenManager.BCTokenResultCallback callback;

    SetupPinTask(TokenManagerImpl manager, String deviceName, byte[] pin, boolean useBiometric, String registrationToken,
                 byte[] migrationCode, BCTokenManager.BCTokenResultCallback callback) {
        this.manager = manager;
        this.deviceName = deviceName;
        this.pin = pin;
        this.useBiometric = useBiometric;
        this.registrationToken = registrationToken;
        this.migrationCode = migrationCode;
        this.callback = callback;
    }

    @Override
    protected final Object handleBackground(Object[] params) throws Exception {
        TokenState state = manager.sessionStore;
        manager.cardStore.setPin(pin);
        if (!state.loadSealed(pin, useBiometric)) {
            throw new BCTokenInternalException();
        }
        BCRestResponse response = manager.apiClient.registerDevice(deviceName, state.getDeviceModel(), migrationCode);
        JSONObject body = new JSONObject(response.getResponseBody());
        String jwt = new BaseResponse(response).getJwt();
        state.setSessionToken(jwt);
        state.setSecret(registrationToken);
        state.setDeviceIdValue(body.getString("privatra_id"));
        state.setAppId(body.isNull("active_user_id") ? null : body.getString("active_user_id"));
        state.generateRandom(manager.randomMode);

        CertificateResponse requested = manager.apiClient.requestCertificate(jwt, CertificateRequestUtil.generateCsr(manager.cryptoStore));
        CertificateResponse certificate = manager.apiClient.getCertificate(jwt, requested.getCertUuid());
        SecureKeyStore.setClientCertificate(certificate.getCert());
        state.setHashValueValue(requested.getCertUuid());

        state.setSdkState(BCSdkState.SDK_REGISTERED);
        return Boolean.TRUE;
    }

    @Override
    protected final void handleError(Exception e) {
        BCLog.e("BCTokenManager", "Setup failed: " + e.getMessage());
        CallbackHelper.reportError(callback);
    }

    @Override
    protected final void handleResult(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
