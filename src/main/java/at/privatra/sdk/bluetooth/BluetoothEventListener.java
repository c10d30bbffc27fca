package at.privatra.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.ArrayList;

/**
 * What the BluetoothScanner reports: the machines a scan found, the GATT connection's steps and every payload a
 * machine sends.
 */
interface BluetoothEventListener {
    void onPermissionsMissing(String[] missingPermissions);

    void onScanFailed();

    void syncVendingMachines(ArrayList<DeviceConnection> devices);

    void onDeviceConnectFailed(BluetoothDevice device);

    void notifyConnectionFailed(BluetoothDevice device);

    void onGattConnected(BluetoothGatt gatt);

    void sendHandshake(BluetoothGatt gatt);

    void onPayloadReceived(BluetoothGatt gatt, byte[] payload);

    void onGattConnectionLost(BluetoothGatt gatt);

    void onGattDisconnected(BluetoothGatt gatt);
}
