/*
 * Keeps a token encrypted with an AES/CBC/PKCS7 key held in the Android KeyStore and hands it back
 * only after a successful biometric check. encryptToken encrypts with a fresh IV and saves the IV,
 * the ciphertext and an active flag in the TokenSharedPreferencesManager. authenticate
 * (FingerprintManager) and authenticateWithPrompt (BiometricPrompt) show the system dialog. On
 * success the cipher is reinitialised for decryption with the stored IV, and the plaintext, or
 * null, goes to callback.onAuthenticated. The cipher, callback, cancelled flag and current prompt
 * or cancellation signal are shared by all paths; the synchronized methods and blocks guard them
 * with this instance's monitor.
 */
package at.privatra.sdk.token;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

final class BCTokenFingerprintManager {

    // Object for fingerprint callback and error handling
    private FingerprintCallback callback;
    /**
     * onAuthenticated receives the decrypted token bytes, or null when nothing could be decrypted.
     * onFailed gets help text, or null for a rejected attempt.
     */
    public interface FingerprintCallback {
        void onAuthenticated(byte[] encryptedToken);
        void onFailed(String errorMessage);
        void onError(BCTokenFingerprintException cause);
        void onCancelled();
    }

    // Class Attributes
    private Context context;
    private Cipher cipher;
    private KeyStore keyStore;
    private TokenSharedPreferencesManager tokenStore;
    private CancellationSignal cancellationSignal;
    /**
     * Set just before a cancel is issued, so the error event that the cancel produces is reported
     * as onCancelled rather than onError. It is reset at the start of each authentication.
     */
    private boolean cancelled;
    private BiometricPrompt biometricPrompt;

    // default executor for biometric callbacks
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The key and cipher are prepared only when biometrics are available, and any exception is
     * swallowed. If the failure happens before initCipher assigns a Cipher, cipher stays null and
     * both authentication methods return early. When biometrics are unavailable here, keyStore
     * stays null as well.
     */
    protected BCTokenFingerprintManager(Context context, TokenSharedPreferencesManager tokenStore) throws BCTokenFingerprintException {
        this.context = context;
        this.tokenStore = tokenStore;

        if (isFingerprintAvailable()) {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                ensureKey();
                initCipher(Cipher.ENCRYPT_MODE);
            } catch (Exception e) {
                // ignore fingerprint initializtion error
            }
        }

    }

    private void initCipher(int mode) {
        try {
            // A new Cipher replaces the field on every call, so the mode of the previous one never
            // carries over. The transformation must match the block mode and padding the key was
            // created with.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        try {
            // The AndroidKeyStore must be loaded before its entries are read; load(null) does this
            // without a file or password.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("at.privatra.sdk.token.BC_TOKEN_FINGERPRINT", null);
            // Decryption needs the IV saved by encryptToken. In encrypt mode, init lets the
            // provider choose a random IV, which is read later through getIV.
            if (mode == Cipher.DECRYPT_MODE) {
                cipher.init(mode, key, new IvParameterSpec(tokenStore.getFingerprintIv()));
            } else {
                cipher.init(mode, key);
            }
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            // KeyPermanentlyInvalidatedException is a subclass of InvalidKeyException, so it
            // arrives in this catch. It returns quietly and leaves the new, uninitialised Cipher
            // in the field, so a later doFinal on it throws IllegalStateException. All other
            // errors, including a missing key, become RuntimeException.
            if (e instanceof KeyPermanentlyInvalidatedException) {
                // does not work anymore -> needs to be re-enrolled
                return;
            }
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    private void ensureKey() {
        try {
            keyStore.load(null);
            // The key is generated only when the alias is empty, so repeated construction reuses
            // it and ciphertext stored earlier stays decryptable.
            if (keyStore.getKey("at.privatra.sdk.token.BC_TOKEN_FINGERPRINT", null) == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // Set the alias of the entry in Android KeyStore where the key will appear
                // and the constrains (purposes) in the constructor of the Builder
                keyGenerator.init(
                        new KeyGenParameterSpec.Builder("at.privatra.sdk.token.BC_TOKEN_FINGERPRINT",
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setUserAuthenticationRequired(false)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                .build());
                keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException
                | CertificateException | IOException | KeyStoreException | UnrecoverableKeyException e) {
            throw new RuntimeException(e);
        }
    }

    protected final boolean hasStoredToken() {
        // Reports the store's active flag, which encryptToken sets only after the ciphertext has
        // been saved.
        return tokenStore.isFingerprintActive();
    }

    protected final boolean isFingerprintAvailable() {
        BiometricManager biometricManager = BiometricManager.from(context);
        // Checked again at every entry point and before each decryption, so a change in biometric
        // availability affects the next use.
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Covers both dialog kinds. cancelled is set before each cancel so the resulting error becomes
     * onCancelled, and clearing the references makes a second call do nothing.
     */
    protected final synchronized void cancelPrompt() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        if (biometricPrompt != null) {
            cancelled = true;
            biometricPrompt.cancelAuthentication();
            biometricPrompt = null;
        }
    }

    protected final void authenticate(FingerprintCallback fingerprintCallback) {
        // Returns without any callback when the store is inactive, biometrics are unavailable or
        // no cipher exists.
        if (!tokenStore.isFingerprintActive() || !isFingerprintAvailable()) {
            return;
        }
        if (cipher == null) {
            return;
        }
        // Each attempt gets its own signal and a cleared cancelled flag, so a cancel aimed at an
        // earlier attempt does not mark this one.
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        callback = fingerprintCallback;
        // invoke fingerprint scanner dialog
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        // The cipher bound to the scan is still in encrypt mode; decryption is done separately
        // after success.
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Any error drops the signal. After cancelPrompt the error is reported as
                // onCancelled, otherwise as onError with the system code and text.
                cancellationSignal = null;
                // check if caller has cancelled prompt
                if (!cancelled) {
                    if (callback != null) {
                        callback.onError(new BCTokenFingerprintException(errMsgId, errString.toString()));
                    }
                } else {
                    // notify cancel user
                    if (callback != null) {
                        callback.onCancelled();
                    }
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help messages are reported through onFailed with their text; a rejected finger
                // arrives below with null text.
                if (callback != null) {
                    callback.onFailed(helpString.toString());
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // On success the shared cipher is reinitialised in decrypt mode with the stored
                // IV, and the stored ciphertext is decrypted. Any failure is logged and
                // onAuthenticated still runs, with null. The active and availability checks are
                // repeated because they may have changed while the dialog was open.
                cancellationSignal = null;
                if (callback != null) {
                    // decrypt the stored token if fingerprint is valid
                    byte[] encryptedToken = null;
                    if (tokenStore.isFingerprintActive() && isFingerprintAvailable()) {
                        byte[] token = tokenStore.getFingerprint();
                        if (token != null) {
                            try { // decrypt the data with the secret key created earlier
                                initCipher(Cipher.DECRYPT_MODE);
                                encryptedToken = cipher.doFinal(token);
                            } catch (Exception e) {
                                Log.e("BCTokenFingerprint", "Failed to encrypt the data with the generated key." + e.getMessage());
                            }
                        }
                    }
                    callback.onAuthenticated(encryptedToken);
                }
            }
        }, null);
    }

    protected final void cancelAndClear() {
        // Stops any open dialog first, then clears the stored fingerprint data in the token store.
        cancelPrompt();
        tokenStore.clearFingerprint();
    }

    protected final synchronized void encryptToken(final byte[] token) {
        // Without biometrics nothing is encrypted and the store is left unchanged.
        if (!isFingerprintAvailable()) {
            return;
        }

        byte[] encryptedToken = null;
        try {
            // A fresh encrypt init creates a new IV, which is saved before doFinal so that it
            // matches the ciphertext written below.
            initCipher(Cipher.ENCRYPT_MODE);
            tokenStore.putFingerprintIv(cipher.getIV());
            encryptedToken = cipher.doFinal(token);
        } catch (Exception e) {
            Log.e("BCTokenFingerprint", "Failed to encrypt the data with the generated key." + e.getMessage());
        }

        // The active flag is set only after the ciphertext is stored. On any failure,
        // cancelAndClear clears the stored data and closes an open dialog.
        if (encryptedToken != null) {
            tokenStore.putFingerprint(encryptedToken);
            tokenStore.activateFingerprint();
        } else {
            cancelAndClear();
        }
    }

    /**
     * Unlike authenticate, every early exit here reports onCancelled, so the caller always gets a
     * callback.
     */
    protected final synchronized void authenticateWithPrompt(FragmentActivity fragmentActivity, BCBiometricPromptInfo promptInfo, FingerprintCallback fingerprintCallback) {
        // The callback and flag are set before the checks so that the early onCancelled reports go
        // to this caller.
        cancelled = false;
        callback = fingerprintCallback;

        if (!tokenStore.isFingerprintActive() || !isFingerprintAvailable()) {
            if (callback != null) {
                callback.onCancelled();
            }
            return;
        }

        if (cipher == null) {
            if (callback != null) {
                callback.onCancelled();
            }
            return;
        }

        // setConfirmationRequired(false) lets passive biometrics finish without an extra confirm
        // tap. A negative button text is required here because device credentials are not allowed.
        BiometricPrompt.PromptInfo info= new BiometricPrompt.PromptInfo.Builder()
                .setTitle(promptInfo.getTitle())
                .setSubtitle(promptInfo.getSubTitle())
                .setDescription(promptInfo.getDescription())
                .setNegativeButtonText(promptInfo.getNegativeButtonText())
                .setConfirmationRequired(false)
                .build();

        // Events arrive on the single-thread executor, so each handler takes this instance's
        // monitor before touching biometricPrompt or cipher, which the synchronized methods change
        // from other threads.
        biometricPrompt = new BiometricPrompt(fragmentActivity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                synchronized (BCTokenFingerprintManager.this) {
                    // Negative button, user cancel and permanent lockout set cancelled and cancel
                    // the prompt; any other error code only drops the reference below.
                    switch (errorCode) {
                        case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                        case BiometricPrompt.ERROR_USER_CANCELED:
                        case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                            if (biometricPrompt != null) {
                                cancelled = true;
                                try {
                                    biometricPrompt.cancelAuthentication();
                                } catch (Exception e) {
                                    BCLog.e("BCTokenFingerprint", "Failed to cancelAuthentication.", e);
                                }
                            }
                            break;
                        default:
                            // ignore this errors
                            break;
                    }
                    // Cleared for every error, so a later cancelPrompt finds nothing to cancel.
                    biometricPrompt = null;
                }

                // callback on next event
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    cancelAndClear();
                    if (callback != null) {
                        callback.onError(new BCTokenFingerprintException(errorCode, errString.toString()));
                    }
                } else {
                    if (callback != null) {
                        callback.onCancelled();
                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected attempt reports onFailed(null) and leaves the prompt reference in
                // place.
                super.onAuthenticationFailed();

                if (callback != null) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                synchronized (BCTokenFingerprintManager.this) {
                    biometricPrompt = null;
                }

                // callback on next event
                if (callback != null) {
                    // decrypt the stored token if fingerprint is valid
                    byte[] encryptedToken = null;
                    if (tokenStore.isFingerprintActive() && isFingerprintAvailable()) {
                        byte[] token = tokenStore.getFingerprint();
                        if (token != null) {
                            try { // decrypt the data with the secret key created earlier
                                // Decryption holds the monitor because initCipher replaces the
                                // shared cipher field, which encryptToken also replaces.
                                synchronized (BCTokenFingerprintManager.this) {
                                    initCipher(Cipher.DECRYPT_MODE);
                                    encryptedToken = cipher.doFinal(token);
                                }
                            } catch (Exception e) {
                                Log.e("BCTokenFingerprint", "Failed to encrypt the data with the generated key." + e.getMessage());
                            }
                        }
                    }
                    // Called even when decryption failed, and then with null.
                    callback.onAuthenticated(encryptedToken);
                }
            }
        });
        // The cipher is bound to the prompt in its encrypt-mode state; decryption happens in the
        // success handler.
        biometricPrompt.authenticate(info, new BiometricPrompt.CryptoObject(cipher));
    }
}
