/*
 * Runs as a BCBackgroundTask: handleBackground sends the machine's first payload, Base64-encoded,
 * with its SSID to startSession and throws on any status other than "ok", which routes the failure
 * to handleError. handleResult stores the session UUID as the machine's reference, which
 * PaymentPayloadTask later uses to end the session, then sets the state and tells
 * internalCallback. handleError marks the machine as failed and resets the scan.
 */
package at.privatra.sdk.bluetooth;

import android.text.TextUtils;
import android.util.Base64;

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepositoryKt;
import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto;
import at.privatra.sdk.core.BCBackgroundTask;

/**
 * The first payload of a freshly connected machine opens a session at the vending backend. A session that offers
 * products waits for the app's choice, one without waits for a choice on the machine.
 */
final class ConnectedPayloadTask extends BCBackgroundTask<Void, Void, StartSessionResponse> {
    private final BCBluetoothManagerImpl manager;
    private final BCVendingMachineImpl vendingMachine;
    private final byte[] payload;

    ConnectedPayloadTask(BCBluetoothManagerImpl manager, BCVendingMachineImpl vendingMachine, byte[] payload) {
        this.manager = manager;
        this.vendingMachine = vendingMachine;
        this.payload = payload;
    }

    @Override
    protected StartSessionResponse handleBackground(Void... params) throws Exception {
        StartSessionResponse response = manager.restClient.startSession(vendingMachine.getSsid(), Base64.encodeToString(payload, Base64.DEFAULT));
        if (!"ok".equals(response.getStatus())) {
            throw new BCRestBlueBuyStatusRestException(response.getErrorCode(), response.getMessage());
        }
        return response;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handleResult(StartSessionResponse response) {
        // Timeouts are cancelled first so TimeoutTask cannot report a failure for a session that
        // has just started.
        manager.cancelTimeouts();
        vendingMachine.setReference(response.getSessionUuid());
        // A null or empty list counts as no products; the default currency is filled in only for a
        // machine with products and no currency of its own.
        boolean hasProducts = response.getProducts() != null && !response.getProducts().isEmpty();
        if (hasProducts) {
            vendingMachine.setProducts(response.getProducts());
            if (TextUtils.isEmpty(vendingMachine.getCurrency())) {
                vendingMachine.setCurrency(ProviderRepositoryKt.getString(manager.providerRepository, NativeTranslationDto::getCurrencyDefault));
            }
        }
        vendingMachine.setState(hasProducts ? BCVendingMachineState.APP_PRODUCT_SELECTION : BCVendingMachineState.SESSION_STARTED);
        if (manager.internalCallback != null) {
            manager.internalCallback.didConnectToVendingMachine(vendingMachine, null);
        }
    }

    @Override
    protected void handleError(Exception error) {
        BCBluetoothLogger.error("BCBluetoothManager", "Could not start session with vending machine.");
        vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);
        // The scan is reset before the callback runs, so the caller sees the failure with the scan
        // state already cleared.
        manager.resetScan();
        if (manager.internalCallback != null) {
            manager.internalCallback.didConnectToVendingMachine(vendingMachine, new RestException(ProviderRepositoryKt.getString(manager.providerRepository, NativeTranslationDto::getBluetoothErrorConnectionFailed)));
        }
    }
}
