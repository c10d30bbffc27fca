/*
 * Caches session and configuration values in memory on top of TokenSharedPreferencesManager
 * storage. Each getter reads storage on first use and keeps the value until reset, and setters
 * write storage before updating their field. Values stored per token are keyed by
 * tokenValueDigest, the byte array accepted by loadSealed or updateToken. Their accessors
 * therefore call ensureUnlocked first and throw BCTokenSDKLockedException while that array is
 * null. clearState drops every cached value and both pending maps, then locks the key holder and
 * storage.
 */
package at.privatra.sdk.token;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

final class TokenState {

    private String deviceId;
    private String hashValue;
    private String tokenValue;
    private String region;
    private String brand;
    private String secret;
    /**
     * The unlock key. Null means locked, and it keys every per-token storage entry read or written
     * below.
     */
    private byte[] tokenValueDigest;
    private boolean verified;
    private String clientId;
    private String appId;
    private long sequence;
    private int maxItems;
    private int minItems;
    private HashMap<Long, TokenConfig> pendingRequests;
    private HashMap<Long, TokenNotification> pendingResponses;
    private BCLegal legal;
    private BCUiSdkConfig uiConfig;
    private int limit;
    private BCTokenFingerprintManager fingerprintManager;
    private boolean fingerprintEnabled;
    private boolean biometricEnabled;
    private CardStore keyHolder;
    private ArrayList<String> tags;
    private BCUnlockType unlockType;
    private BCSdkState sdkState;
    private TokenSharedPreferencesManager storage;
    /**
     * Raw random salt as stored; digestRandom hashes it together with the unlock key rather than
     * returning it.
     */
    private byte[] randomDigest;

    protected TokenState(Context context, TokenSharedPreferencesManager storage) throws BCTokenFingerprintException {
        this.storage = storage;
        this.keyHolder = new CardStore(storage);
        this.fingerprintManager = new BCTokenFingerprintManager(context, storage);
        reset();
    }

    /**
     * Negative numbers and null mark a value as not yet read, so the next getter goes back to
     * storage. The two enabled flags start true so that their getters consult storage.
     */
    private void reset() {
        tokenValueDigest = null;
        secret = null;
        sdkState = null;
        randomDigest = null;
        tokenValue = null;
        hashValue = null;
        verified = false;
        sequence = -1;
        maxItems = -1;
        minItems = -1;
        deviceId = null;
        appId = null;
        pendingRequests = new HashMap<>();
        pendingResponses = new HashMap<>();
        clientId = null;
        region = null;
        brand = null;
        tags = null;
        // The unlock type is held only in memory and returns to unknown on every reset.
        unlockType = BCUnlockType.BCUnlockTypeUnknown;
        fingerprintEnabled = true;
        biometricEnabled = true;
        uiConfig = null;
        legal = null;
        limit = -1;
    }

    protected final void ensureUnlocked() throws BCTokenException {
        if (!isLoaded()) {
            throw new BCTokenSDKLockedException();
        }
    }

    protected final void setMaxItems(int maxItems) {
        this.storage.putNumOfFailedUnlocks(maxItems);
        this.maxItems = maxItems;
    }

    protected final void setSequence(long sequence) throws BCTokenException {
        ensureUnlocked();
        // The stored sequence only moves forward: with 5 stored, 3 is ignored and 7 is written.
        // The comparison goes through getSequence, so the stored value is loaded first.
        if (sequence > getSequence()) {
            this.storage.putNotificationId(tokenValueDigest, sequence);
            this.sequence = sequence;
        }
    }

    protected final String getDeviceId() {
        // Device, region, brand, client and app values are stored without the unlock key, so these
        // accessors work while locked.
        if (deviceId == null) {
            this.deviceId = this.storage.getWalletId();
        }
        return this.deviceId;
    }

    protected final void setVerified(boolean verified) throws BCTokenException {
        ensureUnlocked();
        this.verified = verified;
        this.storage.putUseHeaderSignature(tokenValueDigest, verified);
    }

    public final CardStore getKeyHolder() {
        return this.keyHolder;
    }

    protected final String getHashValue() throws BCTokenException {
        ensureUnlocked();
        if (hashValue == null) {
            this.hashValue = this.storage.getCertUuid(tokenValueDigest);
        }
        return this.hashValue;
    }

    protected final void setSessionToken(String tokenValue) throws BCTokenException {
        ensureUnlocked();
        // Written under the current unlock key, so a token set under one key is not read back
        // after unlocking with another.
        this.storage.putJwtToken(tokenValue, tokenValueDigest);
        this.tokenValue = tokenValue;
    }

    protected final BCTokenFingerprintManager getFingerprintManager() {
        return this.fingerprintManager;
    }

    protected final String getSessionToken() throws BCTokenException {
        ensureUnlocked();
        if (tokenValue == null) {
            this.tokenValue = this.storage.getJwtToken(tokenValueDigest);
        }
        return tokenValue;
    }

    protected final void setSecret(String secret) throws BCTokenException {
        ensureUnlocked();
        this.storage.putSdkHost(secret, tokenValueDigest);
        this.secret = secret;
    }

    protected final String getRegion() {
        if (region == null) {
            this.region = this.storage.getNewCardUrl();
        }
        return region;
    }

    protected final long getSequence() throws BCTokenException {
        ensureUnlocked();
        if (sequence < 0) {
            sequence = this.storage.getLongValue(tokenValueDigest);
        }
        return sequence;
    }

    protected final int getMaxItems() {
        if (maxItems < 0) {
            maxItems = this.storage.getNumOfFailedUnlocks();
        }
        return this.maxItems;
    }

    protected final int getMinItems() {
        if (minItems < 0) {
            this.minItems = this.storage.getPinLength();
        }
        return this.minItems;
    }

    protected final String getClientId() {
        if (clientId == null) {
            clientId = this.storage.getPortalUrl();
        }
        return clientId;
    }

    protected final String getSecret() throws BCTokenException {
        ensureUnlocked();
        if (secret == null) {
            secret = this.storage.getSdkHost(tokenValueDigest);
        }
        return secret;
    }

    protected final byte[] digestRandom()
            throws BCTokenException, UnsupportedEncodingException, NoSuchAlgorithmException {
        ensureUnlocked();
        // The local salt holds the unlock key. The result is SHA-256 over the stored random bytes
        // followed by that key, 32 bytes long, or null when no salt is stored.
        byte[] salt = tokenValueDigest;
        ensureUnlocked();
        if (this.randomDigest == null) {
            this.randomDigest = this.storage.getSalt(this.tokenValueDigest);
        }
        byte[] key = this.randomDigest;
        if (key == null) {
            return null;
        } else {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            mDigest.reset();
            mDigest.update(key);
            return mDigest.digest(salt);
        }
    }

    protected final BCSdkState getSdkState() {
        if (sdkState == null) {
            sdkState = this.storage.getState();
        }
        return sdkState;
    }

    protected final BCUiSdkConfig getUiConfig() {
        if (uiConfig == null) {
            uiConfig = this.storage.getUiSdkConfig();
        }
        return uiConfig;
    }

    public final BCUnlockType getUnlockType() {
        return unlockType;
    }

    protected final boolean isDeviceSecure() {
        // Not cached: every call reads storage, and setDeviceSecure writes only to storage.
        return this.storage.isExtendedCustomTextProviderEnabled();
    }

    protected final boolean isBiometricEnabled() {
        if (biometricEnabled) {
            // Once storage reports false, the cached false is kept and storage is not asked again
            // until setBiometricEnabled or reset.
            biometricEnabled = this.storage.isShowCardSettings();
        }
        return biometricEnabled;
    }

    protected final boolean isFingerprintEnabled() {
        if (fingerprintEnabled) {
            // Same rule as isBiometricEnabled: a false read from storage sticks until
            // setFingerprintEnabled or reset.
            fingerprintEnabled = this.storage.isShowDefaultCard();
        }
        return fingerprintEnabled;
    }

    protected final boolean isLoaded() {
        return tokenValueDigest != null;
    }

    protected final boolean isVerified() throws BCTokenException {
        ensureUnlocked();
        // Only a false value is read again from storage; true is kept until setVerified or reset.
        if (!verified) {
            verified = this.storage.isSecret(tokenValueDigest);
        }
        return verified;
    }

    protected final void setBrand(String brand) {
        this.storage.putBottomSheetWebViewUrl(brand);
        this.brand = brand;
    }

    protected final void setRegionName(String regionName) {
        this.storage.putNewCardUrl(regionName);
        this.region = regionName;
    }

    protected final TokenNotification removePendingResponse(long messageSequence) {
        // Returns null for an unknown number and removes the entry when one is found. A second
        // call with the same number therefore returns null unless it was put again.
        TokenNotification notification = this.pendingResponses.get(messageSequence);
        if (notification != null) {
            this.pendingResponses.remove(messageSequence);
        }
        return notification;
    }

    protected final void setAppId(String appId) {
        this.storage.putActiveUserId(appId);
        this.appId = appId;
    }

    protected final void setDeviceSecure(boolean deviceSecure) {
        this.storage.putExtendedCustomTextProvider(deviceSecure);
    }

    /**
     * Locking forgets the unlock key and every value read with it; unlocking needs the PIN again.
     */
    protected final void setLocked(boolean locked) {
        // Passing false does nothing; only loadSealed or updateToken set an unlock key.
        if (locked) {
            clearState(true);
        }
    }

    protected final void setDeviceIdValue(String deviceId) {
        this.storage.putWalletId(deviceId);
        this.deviceId = deviceId;
    }

    protected final String getDeviceModel() {
        return this.storage.getOrCreateDeviceId();
    }

    protected final BCLegal getLegal() {
        if (legal == null) {
            legal = this.storage.getLegal();
        }
        return legal;
    }

    protected final int getLimit() {
        // The test is <= 0 rather than < 0, so a stored 0 is read again on every call.
        if (limit <= 0) {
            limit = this.storage.getAcceptedLegalVersion();
        }
        return limit;
    }

    protected final String getAppId() {
        if (appId == null) {
            appId = this.storage.getActiveUserId();
        }
        return appId;
    }

    protected final void setFingerprintEnabled(boolean fingerprintEnabled) {
        // Unlike most setters here, the field is updated before storage.
        this.fingerprintEnabled = fingerprintEnabled;
        this.storage.putShowDefaultCard(fingerprintEnabled);
    }

    protected final void setHashValueValue(String hashValue) throws BCTokenException {
        ensureUnlocked();
        this.storage.putCertUuid(hashValue, tokenValueDigest);
        this.hashValue = hashValue;
    }

    protected final void setClientIdValue(String clientId) {
        this.storage.putPortalUrl(clientId);
        this.clientId = clientId;
    }

    protected final String getBrand() {
        if (brand == null) {
            brand = this.storage.getBottomSheetWebViewUrl();
        }
        return brand;
    }

    protected final boolean containsTag(String id_tag) {
        // Matching uses compareTo, so tags compare by exact string content.
        for (String tag : tags) {
            if (tag.compareTo(id_tag) == 0) {
                return true;
            }
        }
        return false;
    }

    protected final void setBiometricEnabled(boolean enabled) {
        this.storage.putShowCardSettings(enabled);
        biometricEnabled = enabled;
    }

    protected final void removeTag(String id_tag) {
        String r = null;
        for (String tag : tags) {
            if (tag.compareTo(id_tag) == 0) {
                r = tag;
                break;
            }
        }
        if (r != null) {
            tags.remove(r);
        }
    }

    protected final boolean loadSealed(byte[] secret, boolean fingerprint) {
        // A rejected secret changes nothing and returns false.
        if (this.storage.validateSecret(secret)) {
            // On success the secret becomes the unlock key for storage and the key holder. The
            // fingerprint manager either receives it through encryptToken or is cancelled and
            // cleared.
            this.tokenValueDigest = secret;
            keyHolder.unlock(secret);
            if (fingerprint) {
                fingerprintManager.encryptToken(secret);
            } else {
                fingerprintManager.cancelAndClear();
            }
            // Tags are dropped on every unlock, so the next addTag starts a new list.
            tags = null;
            return true;
        }
        return false;
    }

    /**
     * The in-memory state is dropped before the key holder and storage are locked.
     */
    protected final void clearState(boolean fingerprint) {
        reset();
        this.keyHolder.lock();
        this.storage.lock();
        // Only a true argument cancels the fingerprint prompt; setLocked always passes true.
        if (fingerprint) {
            this.fingerprintManager.cancelPrompt();
        }
    }

    protected final byte[] generateRandom(BCRandomMode randomMode)
            throws BCTokenException, UnsupportedEncodingException,
            NoSuchAlgorithmException {
        ensureUnlocked();
        BCTokenSecurePRNG.warmUp();
        BCTokenSecurePRNG.LinuxPRNGSecureRandom rand;
        rand = new BCTokenSecurePRNG.LinuxPRNGSecureRandom(randomMode);
        // Draws 16 fresh bytes and stores them as the salt under the current unlock key. It then
        // returns their 32-byte digest via digestRandom, which reads the cached field just set.
        byte[] random = new byte[16];
        rand.engineNextBytes(random);
        ensureUnlocked();
        this.storage.putSalt(tokenValueDigest, random);
        randomDigest = random;
        return digestRandom();
    }

    protected final boolean updateToken(byte[] oldSecret, boolean fingerprint, byte[] random)
            throws BCTokenException {

        // changeSecret receives the current key and the new one. The parameter named oldSecret is
        // the one that becomes the unlock key on success.
        if (this.storage.changeSecret(tokenValueDigest, oldSecret)) {
            this.tokenValueDigest = oldSecret;
            keyHolder.unlock(oldSecret);
            if (fingerprint) {
                fingerprintManager.encryptToken(oldSecret);
            } else {
                fingerprintManager.cancelAndClear();
            }
            // new salt is stored
            ensureUnlocked();
            // The salt is written under the new key, so digestRandom afterwards hashes the new
            // random bytes with the new key.
            this.storage.putSalt(tokenValueDigest, random);
            randomDigest = random;
            return true;
        }

        // When storage refuses the change, the unlock key, the key holder and the salt all stay as
        // they were.
        return false;
    }

    protected final void setSdkState(BCSdkState sdkState) {
        this.storage.putState(sdkState);
        this.sdkState = sdkState;
    }

    protected final TokenConfig removePendingRequest(long index) {
        TokenConfig configuration = this.pendingRequests.get(index);
        if (configuration != null) {
            this.pendingRequests.remove(index);
        }
        return configuration;
    }

    protected final void putPendingRequest(long index, TokenConfig config) {
        // Pending requests and responses are kept only in memory, keyed by number. A put with an
        // existing number replaces the earlier entry, and reset empties both maps.
        this.pendingRequests.put(index, config);
    }

    protected final void putPendingResponse(long number, TokenNotification notification) {
        this.pendingResponses.put(number, notification);
    }

    protected final void storeConfigJson(JSONObject loyalty) {
        this.storage.putLoyaltyNotification(loyalty);
    }

    protected final void setUiConfig(BCUiSdkConfig uiConfig) {
        this.storage.putUiSdkConfig(uiConfig);
        this.uiConfig = uiConfig;
    }

    protected final void setLegal(BCLegal legal) {
        this.storage.putLegal(legal);
        this.legal = legal;
    }

    protected final void setLimit(int limit) {
        this.storage.putAcceptedLegalVersion(limit);
        this.limit = limit;
    }

    protected final void addTag(String id_tag) {
        if (tags == null) {
            tags = new ArrayList<String>();
        }
        // Duplicates are kept; removeTag deletes only the first matching entry.
        tags.add(id_tag);
    }

    public final void setUnlockType(BCUnlockType unlockType) {
        this.unlockType = unlockType;
    }

}
