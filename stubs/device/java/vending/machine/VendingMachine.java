/*
 * Stand-in for a vending machine (a device, not to be had here). It plays the machine's side of the
 * Bluetooth LE protocol over Robolectric's GATT shadows: the serial service (RX written by the app,
 * TX notified to it), frames 0x02 ID 0x00 data 0x00 0x00 0x03 with 0x10 escaping, sent in 20-byte
 * notifications, and the app's writes reassembled the same way.
 * An encrypted machine answers the app's Diffie-Hellman request (group 1 of DhGroupParams, AES key =
 * SHA-256 of the shared secret), takes the payment code the app sends encrypted (AES/CBC/PKCS7, IV
 * first) and reports the vend encrypted (AES/CBC, zero padding): price in euro and cent, merchant.
 * A plain machine relays the backend's opaque payloads: it answers the key the app writes with its
 * session greeting and a vend order with its vend report.
 */
package vending.machine;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import at.privatra.sdk.bluetooth.DhGroupParams;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

public final class VendingMachine {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int NOTIFICATION_SIZE = 20;

    private final BluetoothDevice device;
    private final String merchant;
    private final int priceCents;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final List<String> paymentCodes = new CopyOnWriteArrayList<>();
    private final List<String> vends = new CopyOnWriteArrayList<>();
    private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private boolean escaped;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private byte[] sessionKey;

    /** A machine selling at the given price under the merchant's name, reached through the device. */
    public VendingMachine(BluetoothDevice device, String merchant, int priceCents) {
        this.device = device;
        this.merchant = merchant;
        this.priceCents = priceCents;
        tx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    /** Whether the app has opened a GATT connection to the machine. */
    public boolean called() {
        return !shadowOf(device).getBluetoothGatts().isEmpty();
    }

    /** Takes the app's connection: offers the service, hears the app's writes, and reports connected. */
    public void answer() {
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(tx);
        service.addCharacteristic(new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(tx);
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] written = characteristic.getValue().clone();
                radio.post(() -> received(written));
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** The payment codes the app handed over, in order. */
    public List<String> paymentCodes() {
        return paymentCodes;
    }

    /** The vend orders carried out, as the backend wrote them. */
    public List<String> vends() {
        return vends;
    }

    // ---------------------------------------------------------------------------------- receiving

    private void received(byte[] piece) {
        for (byte b : piece) {
            if (incoming.size() == 0 && b != 0x02) {
                relay(new String(piece, StandardCharsets.UTF_8));
                return;
            }
            incoming.write(b);
            if (escaped) {
                escaped = false;
            } else if (b == 0x10) {
                escaped = true;
            } else if (b == 0x03) {
                byte[] frame = incoming.toByteArray();
                incoming.reset();
                handle(frame);
            }
        }
    }

    private void relay(String payload) {
        if (payload.startsWith("KEY ")) {
            notifyApp(("HELLO " + payload.substring(4)).getBytes(StandardCharsets.UTF_8));
        } else if (payload.startsWith("VEND ")) {
            vends.add(payload);
            notifyApp(("DROPPED " + payload.substring(5)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(byte[] frame) {
        try {
            if (frame.length > 1 && frame[1] == 0x70) {
                byte[] data = unescape(Arrays.copyOfRange(frame, 3, frame.length - 3));
                keyExchange(Arrays.copyOfRange(data, 1, data.length));
            } else if (sessionKey != null) {
                byte[] sealed = unescape(Arrays.copyOfRange(frame, 1, frame.length - 1));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(sealed, 0, 16));
                byte[] message = cipher.doFinal(sealed, 16, sealed.length - 16);
                if (message[1] == 0x72) {
                    paymentCodes.add(new String(message, 3, message.length - 6, StandardCharsets.UTF_8));
                    vendResponse();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("The vending machine could not read the app's frame.", e);
        }
    }

    // ---------------------------------------------------------------------------------- protocol

    private void keyExchange(byte[] appKey) throws Exception {
        BigInteger prime = DhGroupParams.getPrime(1);
        BigInteger generator = DhGroupParams.getGenerator(1);
        KeyPairGenerator generatorOfPairs = KeyPairGenerator.getInstance("DiffieHellman");
        generatorOfPairs.initialize(new DHParameterSpec(prime, generator));
        KeyPair pair = generatorOfPairs.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("DiffieHellman");
        agreement.init(pair.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("DiffieHellman")
                .generatePublic(new DHPublicKeySpec(new BigInteger(1, appKey), prime, generator)), true);
        sessionKey = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        byte[] y = ((javax.crypto.interfaces.DHPublicKey) pair.getPublic()).getY().toByteArray();
        byte[] data = new byte[y.length + 1];
        data[0] = 0x01;
        System.arraycopy(y, 0, data, 1, y.length);
        notifyApp(frame((byte) 0x71, escape(data)));
    }

    private void vendResponse() throws Exception {
        byte[] name = merchant.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[3 + name.length];
        data[0] = (byte) (priceCents / 100);
        data[1] = (byte) (priceCents % 100);
        System.arraycopy(name, 0, data, 3, name.length);
        byte[] message = frame((byte) 0x73, data);
        byte[] padded = Arrays.copyOf(message, (message.length + 15) / 16 * 16);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(padded);
        byte[] body = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, body, 0, 16);
        System.arraycopy(sealed, 0, body, 16, sealed.length);
        byte[] escapedBody = escape(body);
        byte[] out = new byte[escapedBody.length + 2];
        out[0] = 0x02;
        System.arraycopy(escapedBody, 0, out, 1, escapedBody.length);
        out[out.length - 1] = 0x03;
        notifyApp(out);
    }

    private static byte[] frame(byte id, byte[] data) {
        byte[] frame = new byte[data.length + 6];
        frame[0] = 0x02;
        frame[1] = id;
        System.arraycopy(data, 0, frame, 3, data.length);
        frame[frame.length - 1] = 0x03;
        return frame;
    }

    private static byte[] escape(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : data) {
            if (b == 0x02 || b == 0x03 || b == 0x10) out.write(0x10);
            out.write(b);
        }
        return out.toByteArray();
    }

    private static byte[] unescape(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0x10 && i + 1 < data.length) i++;
            out.write(data[i]);
        }
        return out.toByteArray();
    }

    /** Sends to the app as the radio would: in notifications of at most 20 bytes, each after the last. */
    @SuppressWarnings("deprecation")
    private void notifyApp(byte[] payload) {
        for (int i = 0; i < payload.length; i += NOTIFICATION_SIZE) {
            byte[] piece = Arrays.copyOfRange(payload, i, Math.min(payload.length, i + NOTIFICATION_SIZE));
            radio.post(() -> {
                tx.setValue(piece);
                app.onCharacteristicChanged(gatt, tx);
            });
        }
    }
}
