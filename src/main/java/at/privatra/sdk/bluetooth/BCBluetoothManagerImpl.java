/*
 * Runs the phone side of a Bluetooth LE sale at a vending machine: it scans, connects, runs a key
 * exchange, and passes payment steps between the machine and a REST backend. Scanner events such
 * as connected, lost, failed or payload received look up the matching machine in vendingMachines
 * by device address. They then move that machine's BCVendingMachineState forward, or to
 * NOT_CONNECTED_DUE_TO_ERROR, and report to internalCallback, usually by posting through
 * mainHandler. Active machines use an encrypted exchange driven by sendHandshake and
 * onPayloadReceived; other machines hand payloads to background tasks or to restClient. init must
 * run first, because scanning builds the scanner and REST client from the context, environment and
 * appKey it stores.
 */
package at.privatra.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository;
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepositoryKt;
import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto;
import at.privatra.sdk.core.BCBackgroundTask;
import at.privatra.sdk.core.Logger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps shared per-session state (the machine list, the key exchange, the session key and one
 * timeout handler), so every scanner callback and REST result goes through this one object.
 */
@SuppressWarnings("Duplicates")
public final class BCBluetoothManagerImpl implements BCBluetoothManager, BluetoothEventListener {
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * manager; runnables posted here carry results from background tasks back to that thread.
     */
    @Nullable
    Handler mainHandler = new Handler();
    @Nullable
    BluetoothScanner bluetoothScanner;
    /**
     * Created lazily by the first scan start or stop; later init calls push a new root URL and app
     * key into it.
     */
    @Nullable
    BluetoothApiClient restClient;
    @Nullable
    BCBluetoothManagerCallback callback;

    /**
     * Replaced by each handshake that sendHandshake starts; a crypto response that arrives while
     * this is still null fails the connection.
     */
    @Nullable
    private DhKeyExchange cryptoSession;

    /**
     * The SHA-256 digest of the shared secret, 32 bytes, used as the AES key for later messages;
     * it keeps its value until the next crypto response replaces it or clears it.
     */
    @Nullable
    private byte[] sessionKey;

    @Nullable
    private Environment environment;

    @Nullable
    private Context context;

    @Nullable
    private String appKey;

    /**
     * Every post to this handler is preceded by cancelTimeouts, so at most one TimeoutTask is
     * pending at a time.
     */
    private Handler timeoutHandler = new Handler();

    /**
     * Set on the first init call so that the context, environment, repository and logger are set
     * up only once.
     */
    private boolean initialized;

    private boolean scanning;

    /**
     * Searched by address in findVendingMachine and by state in purchaseProduct and
     * finalizePayment; each scan start clears it.
     */
    ArrayList<BCVendingMachine> vendingMachines = new ArrayList<>();

    @Nullable
    BCBluetoothManagerCallbackInternal internalCallback;

    @Nullable
    ProviderRepository providerRepository;

    protected BCBluetoothManagerImpl() {
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending runnable and message, so a
     * scheduled TimeoutTask never runs.
     */
    final void cancelTimeouts() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void setInternalCallback(@Nullable BCBluetoothManagerCallbackInternal callbackInternal) {
        this.internalCallback = callbackInternal;
    }

    /**
     * Unknown devices are ignored; unlike onDeviceConnectFailed, this only reports the failure and
     * leaves the machine's state and the scanner unchanged.
     */
    public final void notifyConnectionFailed(@NonNull final BluetoothDevice device) {
        final BCVendingMachineImpl vendingMachine = findVendingMachine(device);

        if (vendingMachine != null) {
            mainHandler.post(() -> {
                if (internalCallback != null) {
                    internalCallback.didConnectToVendingMachine(vendingMachine, new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorConnectionFailed)));
                }
            });
        }
    }

    /**
     * Reports on the calling thread without posting, and with a null machine, because no machine
     * is involved yet.
     */
    public final void onScanFailed() {
        scanning = false;

        if (internalCallback != null) {
            internalCallback.didConnectToVendingMachine(null, new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorConnectionFailed)));
        }
    }

    @Override
    public final String[] getBluetoothPermissions() {
        return BluetoothScanner.getPermissions();
    }

    @Override
    public final boolean hardwareSupportsBluetooth() {
        // False until init has supplied a context, and false on devices that lack the BLE system
        // feature.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public final void init(@NonNull final Context context, @NonNull final Environment environment, @NonNull final String appKey, @NonNull ProviderRepository providerRepository) {
        // Only the first call stores the context, environment and repository; later calls keep
        // them but still replace appKey below.
        if (!initialized) {
            this.initialized = true;
            this.context = context;
            this.environment = environment;
            this.providerRepository = providerRepository;

            Logger sdkLogger = new Logger();
            sdkLogger.setLogLevel(environment.getLogLevel());
            BCBluetoothLogger.install(sdkLogger);
        }

        this.appKey = appKey;

        // A client built by an earlier scan would otherwise keep using the old key and root URL.
        if (restClient != null) {
            restClient.updateRootUrl(this.context, this.environment, this.appKey);
        }
    }

    @Override
    public final void setCallback(@Nullable BCBluetoothManagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void startScanForVendingMachines() {
        // Without BLE hardware, or before init, the failure goes to internalCallback instead of
        // throwing.
        if (!hardwareSupportsBluetooth()) {
            onScanFailed();
            return;
        }

        if (bluetoothScanner == null) {
            bluetoothScanner = new BluetoothScanner(context, this);
        }

        if (restClient == null) {
            restClient = new BluetoothApiClient(context, environment, appKey);
        }

        // Cancels any pending timeout and stops the scanner before scanning restarts.
        resetScan();

        scanning = true;

        // Machines found by an earlier scan no longer match in findVendingMachine after this.
        vendingMachines.clear();

        bluetoothScanner.setScanning(true);
    }

    @Override
    public final void stopScanForVendingMachines() {
        // Only acts while a scan is running, so repeated calls do nothing.
        if (scanning) {

            scanning = false;

            if (bluetoothScanner == null) {
                bluetoothScanner = new BluetoothScanner(context, this);
            }

            if (restClient == null) {
                restClient = new BluetoothApiClient(context, environment, appKey);
            }

            bluetoothScanner.setScanning(false);
        }
    }

    @Override
    public final boolean userGrantedBluetoothPermission() {
        // Uses the context stored by init; every permission reported by BluetoothScanner must be
        // granted.
        Context context = this.context;
        ArrayList<String> notGrantedPermissions = new ArrayList<>();

        for (String permission : BluetoothScanner.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                notGrantedPermissions.add(permission);
            }
        }

        // True only when no permission came back as PERMISSION_DENIED.
        return notGrantedPermissions.size() <= 0;
    }

    /**
     * Stops any running scan, marks the machine TRYING_TO_CONNECT and starts a 20-second timeout
     * before asking the scanner to connect with the machine's secret.
     */
    public final void startConnection(@NonNull final BCVendingMachineImpl vendingMachine) {
        BCBluetoothLogger.info("BCBluetoothManager", String.format("Initiating connection attempt to '%s'.", vendingMachine.getName()));

        if (scanning) {
            stopScanForVendingMachines();
        }

        vendingMachine.setState(BCVendingMachineState.TRYING_TO_CONNECT);

        cancelTimeouts();

        // 20000 ms is 20 seconds; the task is dropped if cancelTimeouts runs first, for example
        // when an active machine sends its first payload or a reset occurs.
        timeoutHandler.postDelayed(new TimeoutTask(this), 20000);

        bluetoothScanner.connect(vendingMachine.getDevice(), vendingMachine.secret);
    }

    public final void disconnect() {
        // Cancels timeouts before disconnecting so that no TimeoutTask fires on a connection that
        // is already closed.
        cancelTimeouts();

        if (bluetoothScanner != null) {
            bluetoothScanner.disconnect();
        }
    }

    /**
     * Picks the failure message by how far the sale had gone: before payment it reports a failed
     * connection, after product selection or payment it reports a failed drop. States not listed,
     * such as SESSION_STARTED or VENDING_COMPLETE, leave the machine unchanged and send nothing.
     */
    public final void onGattConnectionLost(@NonNull final BluetoothGatt gatt) {
        final BCVendingMachineImpl vendingMachine = findVendingMachine(gatt.getDevice());

        if (vendingMachine != null) {
            switch (vendingMachine.getState()) {
                case TRYING_TO_CONNECT:
                case CONNECTED:
                case NOT_CONNECTED:
                    vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);

                    resetScan();

                    mainHandler.post(() -> {
                        if (internalCallback != null) {
                            internalCallback.didConnectToVendingMachine(vendingMachine, new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorConnectionFailed)));
                        }
                    });

                    break;

                case PRODUCT_SELECTED:
                case PAYMENT_DONE:
                case APP_PRODUCT_SELECTED:
                    vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);

                    resetScan();

                    mainHandler.post(() -> {
                        if (internalCallback != null) {
                            internalCallback.didDropProduct(new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorPaymentDoneFailure)));
                        }
                    });

                    break;
            }
        }
    }

    /**
     * Marks the machine as failed, stops the scanner, then posts the connection error to the main
     * thread.
     */
    public final void onDeviceConnectFailed(@NonNull final BluetoothDevice device) {
        final BCVendingMachineImpl vendingMachine = findVendingMachine(device);

        if (vendingMachine != null) {
            vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);

            resetScan();

            mainHandler.post(new Runnable() {
                public final void run() {
                    if (internalCallback != null) {
                        internalCallback.didConnectToVendingMachine(vendingMachine, new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorConnectionFailed)));
                    }
                }
            });
        }
    }

    /**
     * Every machine in the list goes to NOT_CONNECTED first, so afterwards exactly one is not
     * NOT_CONNECTED, and purchaseProduct and finalizePayment rely on that when they pick their
     * target.
     */
    public final void onGattConnected(@NonNull final BluetoothGatt gatt) {
        final BCVendingMachineImpl vendingMachine = findVendingMachine(gatt.getDevice());

        if (vendingMachine != null) {
            for (BCVendingMachine v : vendingMachines) {
                ((BCVendingMachineImpl) v).setState(BCVendingMachineState.NOT_CONNECTED);
            }

            vendingMachine.setState(BCVendingMachineState.CONNECTED);
        }
    }

    /**
     * A disconnect after VENDING_COMPLETE sends no callback, because didDropProduct has already
     * reported the outcome; either way the machine returns to NOT_CONNECTED.
     */
    public final void onGattDisconnected(@NonNull final BluetoothGatt gatt) {
        final BCVendingMachineImpl vendingMachine = findVendingMachine(gatt.getDevice());

        if (vendingMachine != null) {
            BCBluetoothLogger.info("BCBluetoothManager", String.format("Disconnected from vending machine '%s'.", vendingMachine.getName()));

            final boolean wasVendingComplete = vendingMachine.getState() == BCVendingMachineState.VENDING_COMPLETE;
            vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED);

            if (!wasVendingComplete) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (internalCallback != null) {
                            internalCallback.didDisconnectFromVendingMachine(vendingMachine, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Every error path in this class calls this before it reports the failure, so no timeout or
     * scan outlives a failed step.
     */
    public final void resetScan() {
        cancelTimeouts();

        if (bluetoothScanner != null) {
            bluetoothScanner.stop();
        }
    }

    @Nullable
    private BCVendingMachineImpl findVendingMachine(@NonNull final BluetoothDevice device) {
        for (BCVendingMachine v : vendingMachines) {
            final BCVendingMachineImpl vendingMachine = (BCVendingMachineImpl) v;
            if (vendingMachine.getDevice().getAddress().compareTo(device.getAddress()) == 0) {
                return vendingMachine;
            }
        }

        return null;
    }

    /**
     * Targets the first machine whose state is not NOT_CONNECTED, which after onGattConnected is
     * the connected one; the REST call runs on the background executor.
     */
    public final void purchaseProduct(@NonNull final BCVendingMachineProduct product) {
        @Nullable
        BCVendingMachineImpl found = null;

        for (BCVendingMachine vm : vendingMachines) {
            if (vm.getState() == BCVendingMachineState.NOT_CONNECTED) {
                continue;
            }

            found = (BCVendingMachineImpl) vm;
            break;
        }

        final BCVendingMachineImpl vendingMachine = found;

        new BCBackgroundTask<BCVendingMachineProduct, Void, Void>() {
            @Override
            @Nullable
            protected final Void handleBackground(BCVendingMachineProduct... params) throws Exception {
                // The product passed to executeOnExecutor below arrives here as the single element
                // of params.
                final BCVendingMachineProduct product = params[0];

                final String reference = vendingMachine.getReference();
                final PaymentInitResponse response = restClient.startPurchaseProducts(product.getUniqueId(), reference);
                // A status other than "ok" throws, so handleError runs and none of the fields
                // below are changed.
                checkRestStatus(response);

                vendingMachine.setState(BCVendingMachineState.APP_PRODUCT_SELECTED);
                // Replaces the reference with the server's session UUID, which finalizePayment
                // later sends back.
                vendingMachine.setReference(response.getSessionUuid());

                vendingMachine.setMerchant(response.getMerchant());
                vendingMachine.setToken(response.getToken());
                vendingMachine.setAmount(response.getAmount());
                vendingMachine.setCurrency(response.getCurrency());

                // An empty or null currency from the server falls back to the translated default
                // currency.
                if (TextUtils.isEmpty(vendingMachine.getCurrency())) {
                    vendingMachine.setCurrency(providerRepository.getTranslationProvider().getTranslation().getCurrencyDefault());
                }

                // Falls back to the product price in minor units: an amount of 2 with
                // amountDecimal 50 gives 2 * 100 + 50 = 250.
                if (vendingMachine.getAmount() <= 0) {
                    vendingMachine.setAmount(product.getAmount() * 100 + product.getAmountDecimal());
                }

                return null;
            }

            @Override
            protected final void handleResult(Void param) {
                // A null exception tells the listener that the purchase is ready to be paid.
                if (internalCallback != null) {
                    internalCallback.requestPayment(null);
                }
            }

            @Override
            protected final void handleError(@NotNull Exception e) {
                BCBluetoothLogger.error("BCBluetoothManager", "Start purchase products failed.");

                vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);

                resetScan();

                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (internalCallback != null) {
                            internalCallback.requestPayment(new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorConnectionFailed)));
                        }
                    }
                });
            }
        }.executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR(), product);

    }

    /**
     * Reports on the calling thread, not through mainHandler; onPayloadReceived uses it when the
     * key exchange cannot finish.
     */
    private void failConnection(@NonNull final BCVendingMachineImpl vendingMachine) {
        vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);

        resetScan();

        if (internalCallback != null) {
            internalCallback.didConnectToVendingMachine(vendingMachine, new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorConnectionFailed)));
        }
    }

    /**
     * Sends the payment reference and token for the current machine on a background thread, then
     * forwards the server's payload to the machine.
     */
    public final void finalizePayment(final String reference, final String token) {
        @Nullable
        BCVendingMachineImpl found = null;

        for (BCVendingMachine vm : vendingMachines) {
            if (vm.getState() == BCVendingMachineState.NOT_CONNECTED) {
                continue;
            }

            found = (BCVendingMachineImpl) vm;
            break;
        }

        final BCVendingMachineImpl vendingMachine = found;

        new BCBackgroundTask<Void, Void, Void>() {
            @Override
            @Nullable
            @SuppressWarnings("ConstantConditions")
            protected final Void handleBackground(Void... params) throws Exception {
                FinalizeResponse response;

                // PRODUCT_SELECTED comes from a selection made on the machine (the
                // initializePayment path); every other state, including APP_PRODUCT_SELECTED from
                // purchaseProduct, uses the purchase-products endpoint.
                if (vendingMachine.getState() == BCVendingMachineState.PRODUCT_SELECTED) {
                    response = restClient.finalizePayment(vendingMachine.getReference(), reference, token);
                } else {
                    response = restClient.finalizePurchaseProducts(vendingMachine.getReference(), reference, token);
                }

                checkRestStatus(response);

                // Replaces any connection timeout with a 60-second one while the machine
                // dispenses.
                cancelTimeouts();
                timeoutHandler.postDelayed(new TimeoutTask(BCBluetoothManagerImpl.this), 60000);

                vendingMachine.setState(BCVendingMachineState.PAYMENT_DONE);
                vendingMachine.setReference(response.getSessionUuid());
                // The key is stored so that sendHandshake can write it again if a non-active
                // machine reconnects in the CONNECTED state.
                vendingMachine.setKey(Base64.decode(response.getPayload(), Base64.DEFAULT));

                bluetoothScanner.write(Base64.decode(response.getPayload(), Base64.DEFAULT));

                return null;
            }

            @Override
            protected final void handleResult(Void param) {
            }

            @Override
            protected final void handleError(@NotNull Exception e) {
                BCBluetoothLogger.error("BCBluetoothManager", "Could not finalize payment.");

                vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);

                resetScan();

                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (internalCallback != null) {
                            internalCallback.didDropProduct(new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorPaymentDoneFailure)));
                        }
                    }
                });
            }
        }.executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());

    }

    /**
     * Runs SyncVendingMachinesTask in the background with true, where addVendingMachine passes
     * false.
     */
    public final void syncVendingMachines(ArrayList<DeviceConnection> devices) {
        new SyncVendingMachinesTask(this, devices, true).executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
    }

    @SuppressWarnings("ThrowableNotThrown")
    private static void checkRestStatus(@NonNull final ApiResponse response) throws BCRestBlueBuyStatusRestException {
        if (response.getStatus().compareTo("ok") != 0) {
            throw new BCRestBlueBuyStatusRestException(response.getErrorCode(), response.getMessage());
        }
    }

    /**
     * Goes to the public callback, not to internalCallback.
     */
    public final void onPermissionsMissing(String[] missingPermissions) {
        if (callback != null) {
            callback.onBluetoothPermissionMissing(missingPermissions);
        }
    }

    @SuppressWarnings("unused")
    public final void addVendingMachine(@Nullable final DeviceConnection connection) {
        ArrayList<DeviceConnection> devices = new ArrayList<>();
        devices.add(connection);

        new SyncVendingMachinesTask(this, devices, false).executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
    }

    /**
     * Only an active machine in the CONNECTED state starts a key exchange; a non-active CONNECTED
     * machine that already holds a key gets that key written again, and any other case sends
     * nothing.
     */
    public final void sendHandshake(@NonNull final BluetoothGatt gatt) {
        final BCVendingMachineImpl vendingMachine = findVendingMachine(gatt.getDevice());

        if (vendingMachine != null) {
            if (!vendingMachine.isActive() || vendingMachine.getState() != BCVendingMachineState.CONNECTED) {
                if (vendingMachine.getState() == BCVendingMachineState.CONNECTED && vendingMachine.getKey() != null) {
                    bluetoothScanner.write(vendingMachine.getKey());
                }

                return;
            }

            cryptoSession = new DhKeyExchange();

            byte[] p = cryptoSession.getPublicKeyBytes();
            byte[] payload = new byte[p.length + 1];
            // The payload is a 0x01 byte followed by the public key, so a 64-byte key gives a
            // 65-byte payload.
            payload[0] = 0x01;
            System.arraycopy(p, 0, payload, 1, p.length);

            byte[] message = BCBluetoothPayloadUtil.buildMessage(BCBluetoothPayloadUtil.MessageID.CRYPTO_REQUEST, payload, true);

            bluetoothScanner.write(message);
        }
    }

    /**
     * Active machines use the encrypted protocol handled inline below; other machines are routed
     * by state to tasks or to the REST client.
     */
    public final void onPayloadReceived(@NonNull final BluetoothGatt gatt, @NonNull final byte[] payload) {
        final BCVendingMachineImpl vendingMachine = findVendingMachine(gatt.getDevice());

        if (vendingMachine != null) {
            BCBluetoothLogger.info("BCBluetoothManager", String.format(Locale.US, "Received payload from '%s': %s", vendingMachine.getName(), BCBluetoothPayloadUtil.toHexString(payload)));

            if (vendingMachine.isActive()) {
                // Any payload from an active machine cancels the pending timeout, whatever its
                // content.
                cancelTimeouts();

                // Byte 1 of the frame holds the message ID.
                if (payload.length > 1 && payload[1] == BCBluetoothPayloadUtil.MessageID.CRYPTO_RESPONSE.getMessageId()) {
                    // Fewer than 7 bytes cannot hold the 4-byte header and 3-byte trailer stripped
                    // below, and a response with no handshake in progress has nothing to finish.
                    if (payload.length < 7 || cryptoSession == null) {
                        failConnection(vendingMachine);
                        return;
                    }

                    // Keeps bytes 4 through length - 4: a 70-byte frame yields 63 bytes.
                    byte[] p = new byte[payload.length - 7];
                    System.arraycopy(payload, 4, p, 0, payload.length - 7);

                    int l = p.length;
                    ByteArrayOutputStream os = new ByteArrayOutputStream();

                    // Undo DLE (0x10) byte stuffing
                    for (int i = 0; i < l; i++) {
                        byte c = p[i];

                        // A 0x10 0x10 pair becomes one 0x10 and a lone 0x10 is dropped: 01 10 10
                        // 02 becomes 01 10 02, and 01 10 02 becomes 01 02.
                        if (c == 16) {
                            if (i < l - 1 && p[i + 1] == 16) {
                                os.write(c);
                                i++;
                            }
                        } else {
                            os.write(c);
                        }
                    }
                    p = os.toByteArray();

                    // A null result, meaning no usable shared secret, skips to the failConnection
                    // call at the end.
                    byte[] key = cryptoSession.computeSharedSecret(p);

                    if (key != null) {
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            digest.reset();
                            // Hashing the secret gives a 32-byte key, which suits AES-256.
                            sessionKey = digest.digest(key);
                        } catch (Exception e) {
                            BCBluetoothLogger.error("BCBluetoothCryptoAESCipher", "Error while applying hash transformation.");
                            sessionKey = null;
                        }

                        if (sessionKey != null) {
                            // The first encrypted message carries the machine's address as UTF-8;
                            // a null result from encryption fails the connection.
                            byte[] buffer = vendingMachine.getAddress().getBytes(StandardCharsets.UTF_8);
                            byte[] message = BCBluetoothPayloadUtil.buildMessage(BCBluetoothPayloadUtil.MessageID.BARCODE_TRANSFER, buffer, false);
                            message = BCBluetoothPayloadUtil.encryptPayload(message, sessionKey);
                            if (message == null) {
                                failConnection(vendingMachine);
                                return;
                            }

                            bluetoothScanner.write(message);

                            // The connection counts as successful only here, after the key
                            // exchange, not when GATT connects.
                            vendingMachine.setState(BCVendingMachineState.SESSION_STARTED);

                            if (internalCallback != null) {
                                internalCallback.didConnectToVendingMachine(vendingMachine, null);
                            }

                            return;
                        }
                    }

                    // Reached when the shared secret is null or hashing failed.
                    failConnection(vendingMachine);
                } else {
                    // Drops the first and last bytes; a 50-byte frame gives 48 bytes, and Math.max
                    // turns a one-byte frame into an empty array.
                    byte[] p = new byte[Math.max(payload.length - 2, 0)];
                    if (p.length > 0) {
                        System.arraycopy(payload, 1, p, 0, p.length);
                    }

                    int l = p.length;
                    ByteArrayOutputStream os = new ByteArrayOutputStream();

                    // Undo DLE (0x10) byte stuffing
                    for (int i = 0; i < l; i++) {
                        byte c = p[i];

                        if (c == 16) {
                            if (i < l - 1 && p[i + 1] == 16) {
                                os.write(c);
                                i++;
                            }
                        } else {
                            os.write(c);
                        }
                    }
                    p = os.toByteArray();

                    // Needs a 16-byte IV plus ciphertext and a session key; with NoPadding, a
                    // ciphertext whose length is not a multiple of 16 makes doFinal throw, which
                    // the catch turns into null.
                    if (p.length >= 16 && sessionKey != null) {
                        // The first 16 bytes are the IV, the rest is the ciphertext
                        byte[] iv = new byte[16];
                        System.arraycopy(p, 0, iv, 0, 16);
                        byte[] encrypted = new byte[p.length - 16];
                        System.arraycopy(p, 16, encrypted, 0, p.length - 16);

                        try {
                            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES/CBC/NoPadding"), new IvParameterSpec(iv));
                            p = cipher.doFinal(encrypted);
                        } catch (Exception e) {
                            BCBluetoothLogger.error("BCBluetoothCryptoAESCipher", "Failed to decrypt data.");
                            p = null;
                        }
                    } else {
                        BCBluetoothLogger.error("BCBluetoothCryptoAESCipher", "Failed to decrypt data.");
                        p = null;
                    }

                    if (p != null) {
                        // Strip trailing zero padding
                        int count = p.length - 1;

                        while (count >= 0 && p[count] == 0) {
                            --count;
                        }

                        p = Arrays.copyOf(p, count + 1);
                    }

                    // Checks for a vend response, which needs at least 9 bytes for the header,
                    // amount bytes and trailer.
                    if (p != null && p.length >= 9 && p[1] == BCBluetoothPayloadUtil.MessageID.VEND_RESPONSE.getMessageId()) {
                        // Amount in minor units from two bytes: p[3] = 2 and p[4] = 50 give 250.
                        int amount = p[3] * 100 + p[4];
                        vendingMachine.setAmount(amount);

                        // The merchant is the bytes from index 6 up to length - 3: a 20-byte
                        // message gives 11 bytes, decoded with the platform default charset.
                        byte[] data = new byte[p.length - 9];
                        System.arraycopy(p, 6, data, 0, p.length - 9);
                        vendingMachine.setMerchant(new String(data));

                        // VENDING_COMPLETE stops onGattDisconnected from sending a disconnect
                        // callback after this result.
                        vendingMachine.setState(BCVendingMachineState.VENDING_COMPLETE);

                        if (internalCallback != null) {
                            internalCallback.didDropProduct(null);
                        }

                        return;
                    } else if (p != null && p.length >= 4 && p[1] == BCBluetoothPayloadUtil.MessageID.ERROR.getMessageId()) {
                        final String error;

                        // Code 2 and any unlisted code fall back to the generic payment failure
                        // text.
                        switch (p[3]) {
                            case 0:
                                error = ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothOnlineErrorCode0);
                                break;
                            case 1:
                                error = ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothOnlineErrorCode1);
                                break;
                            case 3:
                                error = ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothOnlineErrorCode3);
                                break;
                            case 4:
                                error = ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothOnlineErrorCode4);
                                break;
                            default:
                                error = ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorPaymentDoneFailure);
                                break;
                        }

                        // Errors also end in VENDING_COMPLETE, so the disconnect that follows
                        // stays silent.
                        vendingMachine.setState(BCVendingMachineState.VENDING_COMPLETE);

                        if (internalCallback != null) {
                            internalCallback.didDropProduct(new RestException(error));
                        }

                        return;
                    }

                    // Reached when decryption failed or the message ID is neither a vend response
                    // nor an error.
                    BCBluetoothLogger.error("BCBluetoothManager", "Error receiving payment response. Unknown message type.");

                    vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);

                    resetScan();

                    if (internalCallback != null) {
                        internalCallback.didDropProduct(new RestException(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getBluetoothErrorPaymentDoneFailure)));
                    }
                }
            } else {
                // Non-active machines are routed by state; any state not listed ignores the
                // payload.
                switch (vendingMachine.getState()) {
                    case CONNECTED:
                        new ConnectedPayloadTask(this, vendingMachine, payload).executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
                        break;
                    case PRODUCT_SELECTED:
                    case PAYMENT_DONE:
                        new PaymentPayloadTask(this, vendingMachine, payload).executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
                        break;
                    case APP_PRODUCT_SELECTED:
                    case APP_PRODUCT_SELECTION:
                    case SESSION_STARTED:
                        // A selection made on the machine while in APP_PRODUCT_SELECTION returns
                        // the state to SESSION_STARTED before payment starts.
                        if (vendingMachine.getState() == BCVendingMachineState.APP_PRODUCT_SELECTION) {
                            BCBluetoothLogger.info("BCBluetoothManager", "User manually selected a product.");

                            vendingMachine.setState(BCVendingMachineState.SESSION_STARTED);
                        }

                        try {
                            // Runs directly on the thread that delivered the payload and sends the
                            // raw frame Base64-encoded together with the current reference.
                            PaymentInitResponse response = restClient.initializePayment(vendingMachine.getReference(), Base64.encodeToString(payload, Base64.DEFAULT));
                            checkRestStatus(response);

                            // Success moves the machine to PRODUCT_SELECTED, so finalizePayment
                            // later uses the finalizePayment endpoint.
                            vendingMachine.setState(BCVendingMachineState.PRODUCT_SELECTED);
                            vendingMachine.setReference(response.getSessionUuid());

                            vendingMachine.setMerchant(response.getMerchant());
                            vendingMachine.setToken(response.getToken());
                            vendingMachine.setAmount(response.getAmount());
                            vendingMachine.setCurrency(response.getCurrency());

                            if (TextUtils.isEmpty(vendingMachine.getCurrency())) {
                                vendingMachine.setCurrency(ProviderRepositoryKt.getString(providerRepository, NativeTranslationDto::getCurrencyDefault));
                            }

                            // Called on the current thread, while the error path below posts to
                            // mainHandler and passes the original exception.
                            if (internalCallback != null) {
                                internalCallback.requestPayment(null);
                            }
                        } catch (final Exception e) {
                            BCBluetoothLogger.error("BCBluetoothManager", "Could not initialize payment with vending machine.");

                            vendingMachine.setState(BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR);

                            resetScan();

                            mainHandler.post(new Runnable() {
                                public final void run() {
                                    if (internalCallback != null) {
                                        internalCallback.requestPayment(e);
                                    }
                                }
                            });
                        }

                        break;
                }
            }
        }
    }

    /**
     * A null exception means success and a non-null one carries the failure; onScanFailed passes a
     * null machine to didConnectToVendingMachine.
     */
    public interface BCBluetoothManagerCallbackInternal {
        void didConnectToVendingMachine(BCVendingMachineImpl vendingMachine, Exception exception);

        void didDisconnectFromVendingMachine(BCVendingMachineImpl vendingMachine, Exception exception);

        void didDropProduct(Exception exception);

        void requestPayment(Exception exception);
    }
}
