/*
 * Looks through manager.vendingMachines for the first machine in an in-progress state, marks it
 * NOT_CONNECTED_DUE_TO_ERROR, resets the scan and reports the matching failure; machines after it
 * are not checked.
 */
package at.privatra.sdk.bluetooth;

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepositoryKt;
import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto;

/**
 * Runs when the machine in progress has not answered in time: a connection attempt fails as a connection, a payment
 * that was under way as a failed drop.
 */
final class TimeoutTask implements Runnable {
    private final BCBluetoothManagerImpl manager;

    TimeoutTask(BCBluetoothManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (BCVendingMachine v : manager.vendingMachines) {
            BCVendingMachineImpl vendingMachine = (BCVendingMachineImpl) v;
            BCVendingMachineState state = vendingMachine.getState();
            // Idle, failed and completed machines have nothing pending, so they are passed over.
            if (state == BCVendingMachineState.NOT_CONNECTED || state == BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR
                    || state == BCVendingMachineState.VENDING_COMPLETE) {
                continue;
            }

            BCBluetoothLogger.error("BCBluetoothManager", String.format("Vending machine '%s' did not answer in time.", vendingMachine.getName()));
            vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);
            manager.resetScan();

            if (manager.internalCallback != null) {
                // state holds the value read before setState, so the branch goes by what the
                // machine was doing; every in-progress state other than TRYING_TO_CONNECT or
                // CONNECTED, such as SESSION_STARTED, counts as a failed drop.
                if (state == BCVendingMachineState.TRYING_TO_CONNECT || state == BCVendingMachineState.CONNECTED) {
                    manager.internalCallback.didConnectToVendingMachine(vendingMachine, new RestException(ProviderRepositoryKt.getString(manager.providerRepository, NativeTranslationDto::getBluetoothErrorConnectionFailed)));
                } else {
                    manager.internalCallback.didDropProduct(new RestException(ProviderRepositoryKt.getString(manager.providerRepository, NativeTranslationDto::getBluetoothErrorPaymentDoneFailure)));
                }
            }
            // Returning here keeps the loop from going on over the list after resetScan.
            return;
        }
    }
}
