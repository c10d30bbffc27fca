/*
 * Keeps key-value entries in one private SharedPreferences file, each value encrypted through
 * CryptoHelper under a key whose 16 random bytes are stored only RSA-encrypted with the
 * SecureKeyStore public key, plus one 16-byte IV shared by all entries. Two key families come from
 * that stored key. mWriteKey is unwrapped with a null secret and serves the plain put/get methods.
 * mKey is unwrapped with the caller's secret, serves the secret-taking methods and is gated by
 * unlock(), which must first decrypt a known token. setUnlockToken must store that token before
 * unlock() can succeed; changeSecret and rotateKeys re-encrypt stored entries, and lock() drops
 * the cached keys.
 */
package at.privatra.sdk.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import kotlin.NoWhenBranchMatchedException;

final class SecureSharedPreferences {
    private SharedPreferences mSharedPref;
    /**
     * Key unwrapped with the caller's secret; cached on first use and reused by later secret-gated
     * reads and writes until lock(), a failed unlock or a key change replaces it.
     */
    private SecretKeySpec mKey;
    /**
     * Key unwrapped with a null secret for the plain put/get methods; cached lazily and never
     * checked by unlock().
     */
    private SecretKeySpec mWriteKey;
    /**
     * Key unwrapped from the new secret while changeSecret re-encrypts; it becomes mKey on success
     * and is cleared on failure.
     */
    private SecretKeySpec mNewKey;
    /**
     * Cache of the shared IV; null until initialize generates one or getIv loads it from storage.
     */
    private byte[] mIv = null;
    /**
     * Set only after the stored token decrypts to UNLOCK_TOKEN_VALUE; while true, unlock() returns
     * without looking at the secret.
     */
    private boolean mUnlocked;
    private SecureKeyStore mKeyProvider;

    /**
     * 1 selects RSA PKCS#1 padding and 2 selects OAEP when the key is wrapped; it is also passed
     * to every CryptoHelper call, and rotateKeys switches it to 2.
     */
    private int mSecurityMode;
    private BCRandomMode mRandomMode;

    static final String SHARED_PREFERENCES_NAME = "at.privatra.sdk.token.BCTokenSharedPreferences";
    private static final String KEY_ENCRYPTED_KEY = "KEY_ENCRYPTED_KEY";
    private static final String KEY_CRYPTO_IV = "KEY_CRYPTO_IV";
    private static final String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID";
    private static final String KEY_SALT = "KEY_SALT";
    private static final String KEY_USE_HEADER_SIGNATURE = "KEY_USE_HEADER_SIGNATURE";
    private static final String KEY_UNLOCK_TOKEN = "KEY_UNLOCK_TOKEN";
    /**
     * Known plaintext stored under KEY_UNLOCK_TOKEN; decrypting it back to exactly this string
     * shows that the secret yields the right key.
     */
    static final String UNLOCK_TOKEN_VALUE = "PRIVATRA_SDK_SHARED_PREFERENCES";

    protected SecureSharedPreferences(Context context, SecureKeyStore keyProvider, int securityMode, BCRandomMode randomMode)
            throws SecureStorageException {
        mKeyProvider = keyProvider;
        // MODE_PRIVATE limits the file to this app's user ID.
        mSharedPref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mSecurityMode = securityMode;
        mRandomMode = randomMode;

        // Every failure during setup, checked or not, is rethrown as SecureStorageException with
        // the cause attached.
        try {
            initialize();
        } catch (Exception e) {
            throw new SecureStorageException("Failed to initialize Crypto.", e);
        }
    }

    private void initialize() throws TokenSdkException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IOException, SecureStorageException {
        // The generation path runs only when no wrapped key is stored, so a later construction
        // reuses the existing key and IV; in that case mIv stays null and getIv loads it lazily.
        if (mSharedPref.getString(KEY_ENCRYPTED_KEY, null) == null) {
            //initialize encrypted key
            int securityMode = mSecurityMode;
            BCTokenSecurePRNG.warmUp();
            BCTokenSecurePRNG.LinuxPRNGSecureRandom random =
                    new BCTokenSecurePRNG.LinuxPRNGSecureRandom(mRandomMode);
            // These 16 random bytes are the raw key; only their RSA-encrypted, Base64 form is
            // written.
            byte[] key = new byte[16];
            random.engineNextBytes(key);
            String transformation;
            // A securityMode other than 1 or 2 throws NoWhenBranchMatchedException.
            switch (securityMode) {
                case 1:
                    transformation = "RSA/ECB/PKCS1Padding";
                    break;
                case 2:
                    transformation = "RSA/ECB/OAEPPadding";
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, mKeyProvider.getPublicKey());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherStream = new CipherOutputStream(outputStream, cipher);
            cipherStream.write(key);
            // Closing the CipherOutputStream runs doFinal, which is when RSA emits its output;
            // without the close, outputStream would stay empty.
            cipherStream.close();
            String encryptedKeyString = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putString(KEY_ENCRYPTED_KEY, encryptedKeyString);
            // apply() updates the in-memory map at once and writes to disk in the background, so
            // the reads that follow already see the wrapped key.
            editor.apply();
                    /*initialize iv*/
            try {
                BCTokenSecurePRNG.warmUp();
                BCTokenSecurePRNG.LinuxPRNGSecureRandom ivRandom =
                        new BCTokenSecurePRNG.LinuxPRNGSecureRandom(mRandomMode);
                byte[] iv = new byte[16];
                ivRandom.engineNextBytes(iv);
                // Cached here so the first writes need not read KEY_CRYPTO_IV back.
                mIv = iv;
                editor = mSharedPref.edit();
                editor.putString(KEY_CRYPTO_IV, Base64.encodeToString(iv, Base64.DEFAULT));
                editor.apply();
            } catch (Exception e) {
                throw new SecureStorageException("Crypto not initialized!");
            }
        }
    }

    protected final boolean getUseHeaderSignature(byte[] secret) {
        // Goes through unlock(), so a wrong secret or any read or decrypt error is logged and
        // reported as false instead of thrown.
        try {
            byte[] value = readDecrypted(KEY_USE_HEADER_SIGNATURE, secret);
            return value[0] != 0;
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferences", "Failed to getBoolean KEY_USE_HEADER_SIGNATURE " +
                    "from shared preferences!");
            return false;
        }
    }

    protected final byte[] getSalt(byte[] secret) {
        try {
            return readDecrypted(KEY_SALT, secret);
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferences", "Failed to getString " + KEY_SALT + " from " +
                    "shared preferences!");
        }
        return null;
    }

    protected final long getNotificationId(byte[] secret) {
        try {
            byte[] value = readDecrypted(KEY_NOTIFICATION_ID, secret);
            // Reads eight bytes big-endian, matching putNotificationId; a shorter value throws
            // BufferUnderflowException, which falls through to the 0 result.
            return ByteBuffer.wrap(value).getLong();
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferences", "Failed to getLong KEY_NOTIFICATION_ID " +
                    "from shared preferences!");
        }
        return 0L;
    }

    protected final void setUnlockToken(byte[] secret) throws BCTokenException, SecureStorageException {
        // An existing token is never overwritten here; the call fails with
        // BCTokenSDKLockedException instead.
        if (mSharedPref.contains(KEY_UNLOCK_TOKEN)) {
            throw new BCTokenSDKLockedException();
        }

        // writeValue skips unlock() for KEY_UNLOCK_TOKEN, which lets this first write succeed
        // before any token exists; the token is encrypted with mKey unwrapped from this secret.
        putStringWithKey(secret, KEY_UNLOCK_TOKEN, UNLOCK_TOKEN_VALUE);
    }

    protected final void unlock(byte[] secret) throws SecureStorageException {
        if (mUnlocked) {
            return;
        }

        // Decrypts the token with mKey, derived from this secret if not cached; a wrong key makes
        // decryption fail or yield other text, and getStringWithKey turns any failure into null.
        String unlockToken = getStringWithKey(secret, KEY_UNLOCK_TOKEN);
        if (unlockToken == null || unlockToken.compareTo(UNLOCK_TOKEN_VALUE) != 0) {
            mUnlocked = false;
            // The key derived from the wrong secret must not serve the next attempt.
            mKey = null;
            throw new SecureStorageException("Shared preferences are locked - wrong secret!");
        }

        mUnlocked = true;
    }

    private SecretKeySpec deriveKey(byte[] secret)
            throws TokenSdkException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IOException, SecureStorageException {
        String encryptedKeyString = mSharedPref.getString(KEY_ENCRYPTED_KEY, null);
        if (encryptedKeyString == null) {
            throw new SecureStorageException("Crypto not initialized!");
        }

        byte encryptedKey[] = Base64.decode(encryptedKeyString, Base64.DEFAULT);
        // Every key comes from the one stored ciphertext; the secret, or null, goes to
        // CryptoHelper.unwrapAesKey together with the key store and security mode.
        return CryptoHelper.unwrapAesKey(mKeyProvider, encryptedKey, secret, mSecurityMode);
    }

    private void putEncrypted(final String key, byte[] value)
            throws NoSuchPaddingException, SecureStorageException,
            NoSuchAlgorithmException, TokenSdkException, InvalidKeyException, IOException,
            BadPaddingException, NoSuchProviderException, IllegalBlockSizeException,
            InvalidAlgorithmParameterException {
        // The null-secret key is derived on first use and reused; these writes need no unlock.
        if (mWriteKey == null) {
            mWriteKey = deriveKey(null);
        }

        // Every entry is encrypted with the same cached IV from getIv.
        String encrypted = CryptoHelper.encrypt(mWriteKey, value, mSecurityMode, getIv());
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(key, encrypted);
        editor.apply();
    }

    protected final void putString(final String key, final String value)
            throws SecureStorageException {
        try {
            putEncrypted(key, value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new SecureStorageException("Failed to putString " + key + " to shared " +
                    "preferences!", e);
        }
    }

    protected final void putBytes(final String key, final byte[] value)
            throws SecureStorageException {
        try {
            putEncrypted(key, value);
        } catch (Exception e) {
            throw new SecureStorageException("Failed to putBytes " + key + " to shared " +
                    "preferences!", e);
        }
    }

    /**
     * The value comes before the key here. Big-endian to match ByteBuffer.getInt in getInt, e.g.
     * 258 becomes 00 00 01 02.
     */
    protected final void putInt(final int value, final String key)
            throws SecureStorageException {
        byte bytes[] = new byte[4];
        bytes[0] = (byte) (value >>> 24);
        bytes[1] = (byte) (value >>> 16);
        bytes[2] = (byte) (value >>> 8);
        bytes[3] = (byte) (value);

        try {
            putEncrypted(key, bytes);
        } catch (Exception e) {
            throw new SecureStorageException("Failed to putInt " + key + " to shared " +
                    "preferences!", e);
        }
    }

    protected final void putNotificationId(byte[] secret, final long id)
            throws SecureStorageException {
        byte bytes[] = new byte[8];
        // Big-endian, so getNotificationId's ByteBuffer.getLong reads it back; e.g. 258 becomes 00
        // 00 00 00 00 00 01 02, and -1 becomes eight FF bytes, since each byte is truncated after
        // the sign-extending shift.
        bytes[0] = (byte) (id >> 56);
        bytes[1] = (byte) (id >> 48);
        bytes[2] = (byte) (id >> 40);
        bytes[3] = (byte) (id >> 32);
        bytes[4] = (byte) (id >> 24);
        bytes[5] = (byte) (id >> 16);
        bytes[6] = (byte) (id >> 8);
        bytes[7] = (byte) (id);

        try {
            writeValue(secret, KEY_NOTIFICATION_ID, bytes, false);
        } catch (Exception e) {
            throw new SecureStorageException("Failed to putLong " + KEY_NOTIFICATION_ID + " to " +
                    "shared preferences!", e);
        }
    }

    protected final void putSalt(byte[] secret, byte[] salt)
            throws SecureStorageException {
        try {
            // writeValue unlocks with this secret first and then encrypts with mKey.
            writeValue(secret, KEY_SALT, salt, false);
        } catch (Exception e) {
            throw new SecureStorageException("Failed to putBytes " + KEY_SALT + " to shared " +
                    "preferences!", e);
        }
    }

    protected final void putHeaderSignatureFlag(byte[] secret, final boolean bvalue)
            throws SecureStorageException {
        byte value = (byte) (bvalue ? 1 : 0);

        try {
            writeValue(secret, KEY_USE_HEADER_SIGNATURE, new byte[]{value}, false);
        } catch (Exception e) {
            throw new SecureStorageException("Failed to putBoolean " + KEY_USE_HEADER_SIGNATURE
                    + " to shared " +
                    "preferences!", e);
        }
    }

    protected final void putBoolean(final String key, final boolean bvalue)
            throws SecureStorageException {
        byte value = (byte) (bvalue ? 1 : 0);

        try {
            putEncrypted(key, new byte[]{value});
        } catch (Exception e) {
            throw new SecureStorageException("Failed to putBoolean " + key + " to shared" +
                    " preferences!", e);
        }
    }

    private byte[] getIv() {
        // Loads and caches the stored IV on first use; returns null when no IV is stored.
        if (mIv == null) {
            String ivString = mSharedPref.getString(KEY_CRYPTO_IV, null);
            if (ivString == null) {
                return null;
            }

            mIv = Base64.decode(ivString, Base64.DEFAULT);
        }

        return mIv;
    }

    private byte[] readBytes(String key) throws SecureStorageException, TokenSdkException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, IOException, BadPaddingException,
            NoSuchProviderException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        String value = mSharedPref.getString(key, null);

        // Uses the null-secret key and never calls unlock(), so these reads work while the store
        // is locked.
        if (mWriteKey == null) {
            mWriteKey = deriveKey(null);
        }

        return CryptoHelper.decrypt(mWriteKey, value, mSecurityMode, getIv());
    }

    protected final String getString(String key, String defValue) {
        try {
            byte valueBytes[] = readBytes(key);
            return new String(valueBytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferences", "Failed to getString " + key + " from shared " +
                    "preferences!");
            // Any exception while reading or decrypting is logged and mapped to defValue.
            return defValue;
        }
    }

    protected final byte[] getBytes(String key) {
        try {
            return readBytes(key);
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferences", "Failed to getString " + key + " from shared " +
                    "preferences!");
            return null;
        }
    }

    protected final int getInt(final int defaultValue, final String key) {
        try {
            byte valueBytes[] = readBytes(key);
            // Big-endian, matching putInt; fewer than four bytes throws BufferUnderflowException
            // and yields defaultValue.
            return ByteBuffer.wrap(valueBytes).getInt();
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferences", "Failed to getInt " + key + " from shared " +
                    "preferences!");
            return defaultValue;
        }
    }

    protected final boolean getBoolean(final String key, final boolean defValue) {
        try {
            byte[] value = readBytes(key);
            // Only the first byte counts; any nonzero value reads as true.
            return value[0] != 0;
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferences", "Failed to getBoolean " + key + " from shared " +
                    "preferences!");
            return defValue;
        }
    }

    private byte[] readDecrypted(String key, byte[] secret) throws SecureStorageException,
            TokenSdkException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, IOException,
            BadPaddingException, NoSuchProviderException, IllegalBlockSizeException,
            InvalidAlgorithmParameterException {
        // The token is read without unlock(), because unlock() reads it through this method and
        // would otherwise recurse without end.
        if (key.compareTo(KEY_UNLOCK_TOKEN) != 0) {
            unlock(secret);
        }

        String value = mSharedPref.getString(key, null);
        // Caches the key from the first secret seen; after that, the secret argument only feeds
        // unlock().
        if (mKey == null) {
            mKey = deriveKey(secret);
        }

        return CryptoHelper.decrypt(mKey, value, mSecurityMode, getIv());
    }

    private void writeValue(byte[] secret, String key, byte value[], boolean useNewKey) throws NoSuchPaddingException,
            SecureStorageException, NoSuchAlgorithmException, TokenSdkException, InvalidKeyException, IOException,
            BadPaddingException, NoSuchProviderException, IllegalBlockSizeException,
            InvalidAlgorithmParameterException {
        // Unlock is skipped for the token itself, since there is nothing to check against on its
        // first write, and when encrypting under the new key.
        if (!useNewKey && key.compareTo(KEY_UNLOCK_TOKEN) != 0) {
            unlock(secret);
        }


        String encrypted;
        if (useNewKey) {
            // mNewKey and mKey are cached separately, so the old and new keys can both be live
            // during a secret change.
            if (mNewKey == null) {
                mNewKey = deriveKey(secret);
            }

            encrypted = CryptoHelper.encrypt(mNewKey, value, mSecurityMode, getIv());
        } else {
            if (mKey == null) {
                mKey = deriveKey(secret);
            }

            encrypted = CryptoHelper.encrypt(mKey, value, mSecurityMode, getIv());
        }

        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(key, encrypted);
        editor.apply();
    }

    protected final String getStringWithKey(byte[] secret, String key) {
        try {
            byte[] value = readDecrypted(key, secret);
            return new String(value, StandardCharsets.UTF_8);
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferences", "Failed to getString " + key + " from shared " +
                    "preferences!");
        }

        return null;
    }

    protected final void putStringWithKey(byte[] secret, String key, String value)
            throws SecureStorageException {
        try {
            writeValue(secret, key, value.getBytes(StandardCharsets.UTF_8), false);
        } catch (Exception e) {
            throw new SecureStorageException("Failed to putString " + key + " to shared " +
                    "preferences!", e);
        }
    }

    protected final void lock() {
        // Clears the flag and every cached key, so the next gated call must unlock again and each
        // key is re-derived; mIv is kept because it does not depend on the secret.
        mUnlocked = false;
        mKey = null;
        mNewKey = null;
        mWriteKey = null;
    }

    protected final void changeSecret(byte[] oldSecret, byte[] newSecret, String[] ignoreKeys) throws SecureStorageException {
        // Throws before anything changes if oldSecret does not decrypt the token.
        unlock(oldSecret);

        /*re-encrypt all values with the new secret - abort change of secret in any error case*/
        try {
            // All re-encrypted values go into one editor that is applied only after the loop, so
            // an exception leaves every stored entry as it was.
            SharedPreferences.Editor editor = mSharedPref.edit();
            for (String key : mSharedPref.getAll().keySet()) {
                // The wrapped key and the IV are not encrypted with the secret-derived key, and
                // the token is rewritten after the loop.
                if (key.compareTo(KEY_ENCRYPTED_KEY) == 0 ||
                        key.compareTo(KEY_UNLOCK_TOKEN) == 0 ||
                        key.compareTo(KEY_CRYPTO_IV) == 0) {
                    continue;
                }

                boolean ignoreKey = false;
                for (String ignoredKey : ignoreKeys) {
                    if (ignoredKey.compareTo(key) == 0) {
                        ignoreKey = true;
                        break;
                    }
                }

                if (ignoreKey) {
                    continue;
                }

                // Read with the old secret via mKey and re-encrypted under the new-secret key with
                // the same IV; ignored keys keep their old ciphertext.
                byte[] value = readDecrypted(key, oldSecret);
                if (mNewKey == null) {
                    mNewKey = deriveKey(newSecret);
                }
                editor.putString(key, CryptoHelper.encrypt(mNewKey, value, mSecurityMode, getIv()));
            }
            editor.apply();
        } catch (Exception e) {
            mNewKey = null;
            throw new SecureStorageException("Failed to change secret for stored shared " +
                    "preferences.", e);
        }

        // mKey must become the new key before the token is written, because putStringWithKey
        // encrypts with the cached mKey; if no entry was re-encrypted, mNewKey is null here and
        // the token write derives mKey from newSecret instead.
        mKey = mNewKey;
        mNewKey = null;
        putStringWithKey(newSecret, KEY_UNLOCK_TOKEN, UNLOCK_TOKEN_VALUE);
    }

    protected final void rotateKeys(byte[] oldSecret, List<String> ignoreKeys) throws IOException,
            NoSuchAlgorithmException, TokenSdkException, InvalidKeyException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException,
            NoSuchProviderException, SecureStorageException {
        SharedPreferences.Editor editor;
        byte[] iv;
        try {
                    /*initialize iv*/
            BCTokenSecurePRNG.warmUp();
            BCTokenSecurePRNG.LinuxPRNGSecureRandom ivRandom =
                    new BCTokenSecurePRNG.LinuxPRNGSecureRandom(mRandomMode);
            iv = new byte[16];
            ivRandom.engineNextBytes(iv);
        } catch (Exception e) {
            throw new SecureStorageException("Crypto not initialized!");
        }

        //initialize encrypted key
        int securityMode = 2;
        BCTokenSecurePRNG.warmUp();
        BCTokenSecurePRNG.LinuxPRNGSecureRandom random =
                new BCTokenSecurePRNG.LinuxPRNGSecureRandom(mRandomMode);
        byte[] key = new byte[16];
        random.engineNextBytes(key);
        String transformation;
        switch (securityMode) {
            case 1:
                transformation = "RSA/ECB/PKCS1Padding";
                break;
            case 2:
                transformation = "RSA/ECB/OAEPPadding";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, mKeyProvider.getPublicKey());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherStream = new CipherOutputStream(outputStream, cipher);
        cipherStream.write(key);
        cipherStream.close();
        String encryptedKeyString = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);

        // Decoding the just-encoded string gives the exact ciphertext that is stored, so the keys
        // unwrapped here match what deriveKey later produces from storage.
        byte encryptedKey[] = Base64.decode(encryptedKeyString, Base64.DEFAULT);
        // Two keys come from the one new wrapped key: the null-secret key for entries listed in
        // ignoreKeys, and the old-secret key for all other entries, so the current secret keeps
        // working.
        SecretKeySpec wrappingKey = CryptoHelper.unwrapAesKey(mKeyProvider,
                encryptedKey,
                null,
                securityMode);
        SecretKeySpec oldkey = CryptoHelper.unwrapAesKey(mKeyProvider,
                encryptedKey,
                oldSecret,
                securityMode);

        editor = mSharedPref.edit();
        // The loop decrypts under the old keys and the old IV; the unlock token is included and
        // re-encrypted under the old-secret key.
        for (String entryKey : mSharedPref.getAll().keySet()) {
            if (entryKey.compareTo(KEY_ENCRYPTED_KEY) == 0 ||
                    entryKey.compareTo(KEY_CRYPTO_IV) == 0) {
                continue;
            }

            String encrypted;
            if (ignoreKeys.contains(entryKey)) {
                byte[] value = readBytes(entryKey);
                encrypted = CryptoHelper.encrypt(wrappingKey, value, securityMode, iv);
            } else {
                // Unless the store is already unlocked, a wrong oldSecret throws here before
                // apply, leaving storage unchanged.
                byte[] value = readDecrypted(entryKey, oldSecret);
                encrypted = CryptoHelper.encrypt(oldkey, value, securityMode, iv);
            }
            editor.putString(entryKey, encrypted);
        }
        // All values, the new IV and the new wrapped key go through one editor and one apply, so
        // they are stored together.
        editor.putString(KEY_CRYPTO_IV, Base64.encodeToString(iv, Base64.DEFAULT));
        editor.putString(KEY_ENCRYPTED_KEY, encryptedKeyString);
        editor.apply();
        // Set only after the loop, because readBytes and readDecrypted use getIv and must see the
        // old IV while decrypting.
        mIv = iv;

        // The caches take the new keys directly, so nothing is re-derived from storage; mUnlocked
        // keeps its value.
        mSecurityMode = securityMode;
        mWriteKey = wrappingKey;
        mKey = oldkey;
        mNewKey = null;
    }

    protected final void remove(String key) {
        // Deletes the raw entry without decrypting or unlocking.
        mSharedPref.edit().remove(key).apply();
    }

    protected final void reset() throws SecureStorageException {
        // Clears every entry, including the wrapped key, IV and token; lock() then drops the
        // cached keys, so initialize finds no wrapped key and generates a new key and IV,
        // replacing mIv, and setUnlockToken is needed again before gated access.
        mSharedPref.edit().clear().apply();
        lock();

        try {
            initialize();
        } catch (Exception e) {
            throw new SecureStorageException("Failed to initialize Crypto.", e);
        }
    }
}
