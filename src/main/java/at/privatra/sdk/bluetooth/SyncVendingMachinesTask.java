/*
 * handleBackground looks up each device by its advertised name, one request at a time, and builds
 * a machine object for each hit; handleResult then appends them to manager.vendingMachines and
 * notifies callback once per machine. Failures are caught per device inside the loop, so one bad
 * lookup neither stops the rest nor reaches handleError.
 */
package at.privatra.sdk.bluetooth;

import android.util.Base64;

import at.privatra.sdk.core.BCBackgroundTask;

import java.util.ArrayList;

/**
 * Asks the vending backend about each device a scan found. Known machines are added to the manager and reported
 * one by one; a device the backend does not know, or that cannot be asked, is left out. With finished set, the
 * whole list is reported as the scan's result afterwards.
 */
final class SyncVendingMachinesTask extends BCBackgroundTask<Void, Void, ArrayList<BCVendingMachineImpl>> {
    private final BCBluetoothManagerImpl manager;
    private final ArrayList<DeviceConnection> devices;
    private final boolean finished;

    SyncVendingMachinesTask(BCBluetoothManagerImpl manager, ArrayList<DeviceConnection> devices, boolean finished) {
        this.manager = manager;
        this.devices = devices;
        this.finished = finished;
    }

    @Override
    protected ArrayList<BCVendingMachineImpl> handleBackground(Void... params) {
        ArrayList<BCVendingMachineImpl> machines = new ArrayList<>();
        for (DeviceConnection connection : devices) {
            // Null entries are skipped rather than counted as failures.
            if (connection == null) {
                continue;
            }
            try {
                VendingMachineResponse response = manager.restClient.getVendingMachine(connection.getDevice().getName());
                BCVendingMachineImpl vendingMachine = response.getVendingMachine();
                if (!"ok".equals(response.getStatus()) || vendingMachine == null) {
                    continue;
                }
                // Each machine starts NOT_CONNECTED, bound to the scanned device; the backend
                // payload, when present, becomes its key, and the advertised encrypted flag
                // activates it.
                vendingMachine.setDevice(connection.getDevice());
                vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED);
                if (response.getPayload() != null) {
                    vendingMachine.setKey(Base64.decode(response.getPayload(), Base64.DEFAULT));
                }
                if (connection.isEncrypted()) {
                    vendingMachine.activate();
                }
                machines.add(vendingMachine);
            } catch (Exception e) {
                BCBluetoothLogger.error("BCBluetoothManager", "Could not load vending machine.");
            }
        }
        return machines;
    }

    @Override
    protected void handleResult(ArrayList<BCVendingMachineImpl> machines) {
        for (BCVendingMachineImpl vendingMachine : machines) {
            manager.vendingMachines.add(vendingMachine);
            if (manager.callback != null) {
                manager.callback.didFindVendingMachine(vendingMachine);
            }
        }
        // The final report is a copy of the whole manager list, machines from earlier syncs
        // included, and it is sent even when this sync found none.
        if (finished && manager.callback != null) {
            manager.callback.didFinishScanForVendingMachines(new ArrayList<>(manager.vendingMachines), null);
        }
    }

    @Override
    protected void handleError(Exception error) {
    }
}
