/*
 * handleBackground ends the session named by the machine's reference and, on an "ok" status,
 * writes the decoded closing payload through the scanner before returning, so the write is queued
 * before handleResult marks the machine VENDING_COMPLETE. Any other status throws and goes to
 * handleError, which marks the machine failed, resets the scan and reports a drop failure.
 */
package at.privatra.sdk.bluetooth;

import android.util.Base64;

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepositoryKt;
import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto;
import at.privatra.sdk.core.BCBackgroundTask;

/**
 * The machine's answer to a payment ends the session at the vending backend; the backend's closing payload goes
 * back to the machine and the product counts as dropped.
 */
final class PaymentPayloadTask extends BCBackgroundTask<Void, Void, Void> {
    private final BCBluetoothManagerImpl manager;
    private final BCVendingMachineImpl vendingMachine;
    private final byte[] payload;

    PaymentPayloadTask(BCBluetoothManagerImpl manager, BCVendingMachineImpl vendingMachine, byte[] payload) {
        this.manager = manager;
        this.vendingMachine = vendingMachine;
        this.payload = payload;
    }

    @Override
    protected Void handleBackground(Void... params) throws Exception {
        EndSessionResponse response = manager.restClient.endSession(vendingMachine.getReference(), Base64.encodeToString(payload, Base64.DEFAULT));
        if (!"ok".equals(response.getStatus())) {
            throw new BCRestBlueBuyStatusRestException(response.getErrorCode(), response.getMessage());
        }
        // With no payload or no scanner, nothing is written, yet the session still counts as
        // ended.
        if (response.getPayload() != null && manager.bluetoothScanner != null) {
            manager.bluetoothScanner.write(Base64.decode(response.getPayload(), Base64.DEFAULT));
        }
        return null;
    }

    @Override
    protected void handleResult(Void result) {
        // Cancelled so TimeoutTask cannot fire for this machine between the write and the state
        // change.
        manager.cancelTimeouts();
        vendingMachine.setState(BCVendingMachineState.VENDING_COMPLETE);
        if (manager.internalCallback != null) {
            manager.internalCallback.didDropProduct(null);
        }
    }

    @Override
    protected void handleError(Exception error) {
        BCBluetoothLogger.error("BCBluetoothManager", "Could not end session with vending machine.");
        vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);
        manager.resetScan();
        if (manager.internalCallback != null) {
            manager.internalCallback.didDropProduct(new RestException(ProviderRepositoryKt.getString(manager.providerRepository, NativeTranslationDto::getBluetoothErrorPaymentDoneFailure)));
        }
    }
}
