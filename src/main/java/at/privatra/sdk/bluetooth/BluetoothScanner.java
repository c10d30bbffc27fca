/*
 * Drives the BLE side of the vending flow: setScanning gathers advertising machines into found and
 * hands a copy to the listener when the scan ends, and connect opens a GATT link whose callbacks
 * run a fixed chain of MTU request, service discovery and notification setup before ready reports
 * it. Outgoing data is queued in MTU-sized pieces and sent one write at a time, paced by
 * onCharacteristicWrite, while receive reassembles incoming notifications into frames. close
 * resets the link, the write queue and the frame state together, and that state is guarded by the
 * scanner's monitor because write and the GATT callbacks both touch it.
 */
package at.privatra.sdk.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * Finds vending machines over Bluetooth LE and holds the GATT connection to one of them.
 * <p>
 * A machine advertises the serial service below; its service data is [channel, encrypted flag], where a non-zero
 * flag marks a machine that speaks the encrypted protocol. Payloads are written to the RX characteristic in pieces
 * that fit the negotiated MTU, one after the other; they arrive as notifications of the TX characteristic, where a
 * frame (0x02 ... 0x03, inner bytes escaped with 0x10) may span several notifications and is handed on whole. A
 * notification that opens no frame is handed on as it is.
 * A scan runs for ten seconds or until it is stopped, then the devices found are handed on for syncing.
 */
@SuppressLint("MissingPermission")
final class BluetoothScanner {
    static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID TX_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The standard client characteristic configuration descriptor; writing the enable value to
     * TX's copy turns notifications on at the machine.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long SCAN_PERIOD = 10000;
    /**
     * Only requested; onMtuChanged keeps whatever size the machine grants.
     */
    private static final int MTU = 512;

    private final Context context;
    private final BluetoothEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<DeviceConnection> found = new ArrayList<>();
    /**
     * Kept as one instance so the pending timer can be removed when a scan stops early.
     */
    private final Runnable scanTimeout = () -> setScanning(false);

    private BluetoothLeScanner leScanner;
    private boolean scanning;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic rx;
    /**
     * The BLE default ATT MTU, used until a larger one is granted.
     */
    private int mtu = 23;
    private final ArrayDeque<byte[]> pending = new ArrayDeque<>();
    private boolean writing;
    /**
     * Holds a frame across notifications; escaped means the last byte was 0x10, so the next byte
     * is stored without being taken as a control byte.
     */
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private boolean escaped;

    BluetoothScanner(Context context, BluetoothEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * From API 31 scanning and connecting have their own permissions; older versions gate BLE
     * scanning on fine location.
     */
    static String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    void setScanning(boolean enable) {
        // A stop while idle, after onScanFailed or a second time hands on nothing; the listener
        // gets a copy, so clearing found at the next start leaves it intact.
        if (!enable) {
            if (scanning) {
                stopLeScan();
                listener.syncVendingMachines(new ArrayList<>(found));
            }
            return;
        }
        if (scanning) {
            return;
        }

        ArrayList<String> missing = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            listener.onPermissionsMissing(missing.toArray(new String[0]));
            return;
        }

        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // An absent or switched-off adapter counts as a failed scan.
        leScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            listener.onScanFailed();
            return;
        }

        found.clear();
        scanning = true;
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        leScanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
        handler.postDelayed(scanTimeout, SCAN_PERIOD);
    }

    /**
     * close runs first so an earlier link, its queued pieces and a half-read frame never carry
     * over; a non-null secret is set as the pairing PIN before the attempt.
     */
    void connect(BluetoothDevice device, byte[] secret) {
        close();
        if (secret != null) {
            device.setPin(secret);
        }
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        // A null gatt means no attempt was started, so the failure is reported here.
        if (gatt == null) {
            listener.onDeviceConnectFailed(device);
        }
    }

    /**
     * Pieces are mtu - 3 bytes: with the default 23, a 45-byte payload goes out as 20, 20 and 5
     * bytes. Before setup finishes or after close, the payload is dropped.
     */
    synchronized void write(byte[] payload) {
        if (gatt != null && rx != null) {
            for (int i = 0; i < payload.length; i += mtu - 3) {
                pending.add(Arrays.copyOfRange(payload, i, Math.min(payload.length, i + mtu - 3)));
            }
            writeNext();
        }
    }

    /**
     * At most one write is in flight; the next piece goes out only after onCharacteristicWrite
     * clears writing.
     */
    private synchronized void writeNext() {
        if (writing || pending.isEmpty() || gatt == null || rx == null) {
            return;
        }
        writing = true;
        rx.setValue(pending.poll());
        gatt.writeCharacteristic(rx);
    }

    /**
     * Raw data is recognised only when no frame is open and the current byte is not 0x02; the
     * whole notification is then handed on and its remaining bytes skipped. Framed bytes are kept
     * as received, markers and escapes included: notifications 02 41 10 03 and 42 03 give one
     * payload 02 41 10 03 42 03, since the 03 after 10 is escaped.
     */
    private void receive(BluetoothGatt gatt, byte[] value) {
        for (byte b : value) {
            if (frame.size() == 0 && b != 0x02) {
                listener.onPayloadReceived(gatt, value);
                return;
            }
            frame.write(b);
            if (escaped) {
                escaped = false;
            } else if (b == 0x10) {
                escaped = true;
            } else if (b == 0x03) {
                byte[] whole = frame.toByteArray();
                frame.reset();
                listener.onPayloadReceived(gatt, whole);
            }
        }
    }

    /**
     * Ends the connection; the listener hears of it through onGattDisconnected.
     */
    void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Stops a running scan without handing on its devices and drops the connection silently.
     */
    void stop() {
        if (scanning) {
            stopLeScan();
        }
        close();
    }

    private void stopLeScan() {
        scanning = false;
        handler.removeCallbacks(scanTimeout);
        try {
            leScanner.stopScan(scanCallback);
        } catch (IllegalStateException e) {
            // The adapter is off; the scan ended with it.
        }
    }

    /**
     * Nulling rx makes write and writeNext ignore calls until the next setup; the queue and frame
     * state are reset even when no link existed.
     */
    private synchronized void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
            rx = null;
        }
        pending.clear();
        writing = false;
        frame.reset();
        escaped = false;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // The first result per address wins, so later advertisements of that device are
            // ignored for this scan.
            for (DeviceConnection connection : found) {
                if (connection.getDevice().getAddress().equals(device.getAddress())) {
                    return;
                }
            }
            byte[] data = result.getScanRecord() == null ? null : result.getScanRecord().getServiceData(new ParcelUuid(SERVICE_UUID));
            // Missing service data gives channel 0, not encrypted; the byte is sign-extended, so
            // 0xFF gives channel -1.
            int channel = data != null && data.length > 0 ? data[0] : 0;
            boolean encrypted = data != null && data.length > 1 && data[1] != 0;
            found.add(new DeviceConnection(device, channel, encrypted));
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan clears the timer and hands no devices on.
            scanning = false;
            handler.removeCallbacks(scanTimeout);
            listener.onScanFailed();
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.requestMtu(MTU);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before close nulls rx: a set rx means discovery had completed. GATT_SUCCESS
                // is an ordinary disconnect, any other status a lost link once rx was set,
                // otherwise a failed connect.
                boolean ready = rx != null;
                close();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onGattDisconnected(gatt);
                } else if (ready) {
                    listener.onGattConnectionLost(gatt);
                } else {
                    listener.onDeviceConnectFailed(gatt.getDevice());
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // On failure mtu stays as it was, so pieces stay small; discovery goes on either way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothScanner.this.mtu = mtu;
            }
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(TX_UUID);
            BluetoothGattCharacteristic writable = service == null ? null : service.getCharacteristic(RX_UUID);
            if (tx == null || writable == null) {
                listener.notifyConnectionFailed(gatt.getDevice());
                gatt.disconnect();
                return;
            }
            gatt.setCharacteristicNotification(tx, true);
            BluetoothGattDescriptor config = tx.getDescriptor(CLIENT_CONFIG_UUID);
            // Set before notifications are confirmed, so a drop from here counts as a lost link.
            rx = writable;
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            } else {
                ready(gatt);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            ready(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Holding the scanner's monitor keeps this from interleaving with write or close; the
            // next piece goes out whatever status came back.
            synchronized (BluetoothScanner.this) {
                writing = false;
                writeNext();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (TX_UUID.equals(characteristic.getUuid())) {
                receive(gatt, value);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Older platforms call only this form; it forwards the characteristic's current value.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        private void ready(BluetoothGatt gatt) {
            // The listener learns of the link before it is asked to send the handshake.
            listener.onGattConnected(gatt);
            listener.sendHandshake(gatt);
        }
    };
}
