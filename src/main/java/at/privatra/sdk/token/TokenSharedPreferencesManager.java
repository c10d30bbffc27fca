/*
 * Keeps the SDK's persisted settings and secrets in a SecureSharedPreferences store, held in a
 * single static instance created on first use. On construction it uses the version-1 store when
 * that store already holds a state, and the version-2 store otherwise; migrateSecurity later
 * rotates the listed keys of a version-1 store. Plain values go through putString, putInt,
 * putBoolean and putBytes under fixed key names. The SDK host, JWT, certificate id and cards are
 * written together with the pin through putStringWithKey. Most setters catch
 * SecureStorageException and only log it, so their callers cannot tell whether a write succeeded.
 */
package at.privatra.sdk.token;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenSharedPreferencesManager {
    /**
     * Replaced by getInstance only while null or not yet initialized; a constructor that throws
     * leaves the previous value in place.
     */
    private static TokenSharedPreferencesManager instance;
    /**
     * Key names passed to rotateKeys and changeSecret. Several begin with a space, and the
     * accessors below use the same spaced strings, so a key must be spelled identically here and
     * where it is used to stay covered by this list. Entries written with putStringWithKey, and
     * LOYALTY_NOTIFICATION, do not appear here.
     */
    private static final String[] keyNames = {
            "KEY_DEVICE_ID",
            "KEY_STATE",
            "KEY_NUM_OF_FAILED_UNLOCKS",
            "KEY_PRIVATRA_ID",
            "KEY_ACTIVE_USER_ID",
            "KEY_PIN_LENGTH",
            "KEY_FINGERPRINT",
            "KEY_FINGERPRINT_ACTIVE",
            "KEY_FINGERPRINT_IV",
            " KEY_CARD_POS",
            " KEY_PORTAL_URL",
            " KEY_NEW_CARD_URL",
            " KEY_BOTTOM_SHEET_WEB_VIEW_URL",
            " KEY_SHOW_DEFAULT_CARD",
            " KEY_SHOW_CARD_SETTINGS",
            " KEY_UI_SDK_CONFIG",
            "KEY_HAS_ONBOARDED_CARDS",
            "ENABLE_EXTENDED_CUSTOM_TEXT_PROVIDER",
            "KEY_LEGAL",
            "KEY_ACCEPTED_LEGAL_VERSION"
    };
    /**
     * Set only as the constructor's last step, after a store has been chosen.
     */
    private boolean initialized = false;
    /**
     * Either 1 or 2. migrateSecurity moves it from 1 to 2, but storage keeps referring to the same
     * object.
     */
    private int storageVersion;
    private SecureSharedPreferences storage;


    private TokenSharedPreferencesManager(final Context context, final SecureKeyStore secureKeyStore, BCRandomMode randomMode) throws SecureStorageException {
        // clear the plain shared preferences when no state is stored in them
        SharedPreferences originalSharedPreferences = context.getSharedPreferences("at.privatra.sdk.token.BCTokenSharedPreferences", Context.MODE_PRIVATE);
        if (!originalSharedPreferences.contains("KEY_STATE")) {
            originalSharedPreferences.edit().clear().apply();
        }

        // The version-2 store is opened even when version 1 ends up being chosen.
        SecureSharedPreferences v2 = new SecureSharedPreferences(context, secureKeyStore, 2, randomMode);

        SecureSharedPreferences v1 = new SecureSharedPreferences(context, secureKeyStore, 1, randomMode);

        // keep using version 1 only if it already holds a state
        String state = v1.getString("KEY_STATE", "default_value");
        // The sentinel default separates a missing KEY_STATE from any stored state name; for
        // example, a version-1 store holding "SDK_NEW" stays on version 1.
        if (state.equals("default_value")) {
            this.storage = v2;
            this.storageVersion = 2;
        } else {
            this.storage = v1;
            this.storageVersion = 1;
        }
        this.initialized = true;
    }

    protected static TokenSharedPreferencesManager getInstance(final Context context, final SecureKeyStore secureKeyStore, BCRandomMode randomMode) throws SecureStorageException {
        // Once an instance exists, later calls return it and ignore the context, key store and
        // random mode they pass.
        if (instance == null || !instance.initialized) {
            instance = new TokenSharedPreferencesManager(context, secureKeyStore, randomMode);
        }
        return instance;
    }

    protected final void putSalt(byte[] pin, byte[] salt) {
        try {
            storage.putSalt(pin, salt);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put SALT to shared preferences!");
        }
    }

    protected final void putSdkHost(String sdkHost, byte[] pin) {
        try {
            storage.putStringWithKey(pin, "KEY_SDK_HOST", sdkHost);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put SDK HOST to shared preferences!");
        }
    }

    /**
     * Reads the value that putNotificationId stores with the same pin.
     */
    protected final long getLongValue(byte[] pin) {
        return storage.getNotificationId(pin);
    }

    protected final byte[] getSalt(byte[] pin) {
        return storage.getSalt(pin);
    }

    protected final String getSdkHost(byte[] pin) {
        return storage.getStringWithKey(pin, "KEY_SDK_HOST");
    }

    /**
     * An error from setUnlockToken propagates and skips the length write. A failed length write is
     * only logged, leaving getPinLength at its earlier value or at -1.
     */
    protected final void setPin(byte[] pin) throws BCTokenException, SecureStorageException {
        storage.setUnlockToken(pin);
        try {
            // putInt takes the value before the key, while getInt takes the default before the
            // key.
            storage.putInt(pin.length, "KEY_PIN_LENGTH");
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put PIN LENGTH to shared preferences!");
        }
    }

    protected final String getOrCreateDeviceId() {
        String deviceId = storage.getString("KEY_DEVICE_ID", null);
        // If the write below fails, the generated id is still returned but not stored, so the next
        // call creates a different one.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            try {
                storage.putString("KEY_DEVICE_ID", deviceId);
            } catch (SecureStorageException e) {
                BCLog.e("BCTokenSharedPreferencesManager", "Failed to put DEVICE ID to shared preferences!");
            }
        }
        return deviceId;
    }

    protected final void migrateSecurity(byte[] secret) {
        // Only version-1 stores migrate. After a failure storageVersion stays 1, so a later call
        // tries the rotation again.
        if (storageVersion == 1) {
            try {
                storage.rotateKeys(secret, Arrays.asList(keyNames));
                storageVersion = 2;
            } catch (Exception e) {
                BCLog.e("BCTokenSharedPreferencesManager", "migrating security failed", e);
            }
        }
    }

    protected final void putFingerprint(byte[] fingerprintKey) {
        try {
            storage.putBytes("KEY_FINGERPRINT", fingerprintKey);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put FINGERPRINT to shared preferences!");
        }
    }

    protected final void putFingerprintIv(byte[] iv) {
        try {
            storage.putBytes("KEY_FINGERPRINT_IV", iv);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put FINGERPRINT IV to shared preferences!");
        }
    }

    /**
     * Returns true when unlock accepts the secret and false on SecureStorageException; other
     * exception types are not caught here.
     */
    protected final boolean validateSecret(byte[] secret) {
        try {
            storage.unlock(secret);
            return true;
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Secret validation failed.");
            return false;
        }
    }

    protected final String getNewCardUrl() {
        return storage.getString(" KEY_NEW_CARD_URL", null);
    }

    protected final int getNumOfFailedUnlocks() {
        // Defaults when never stored: 0 failed unlocks here, and -1 for both the pin length and
        // the accepted legal version.
        return storage.getInt(0, "KEY_NUM_OF_FAILED_UNLOCKS");
    }

    protected final int getPinLength() {
        return storage.getInt(-1, "KEY_PIN_LENGTH");
    }

    protected final String getPortalUrl() {
        return storage.getString(" KEY_PORTAL_URL", null);
    }

    protected final BCSdkState getState() {
        // Falls back to SDK_NEW when no state is stored. BCSdkState.valueOf throws
        // IllegalArgumentException for a stored name that is not one of its constants.
        String state = storage.getString("KEY_STATE", BCSdkState.SDK_NEW.name());
        return state != null ? BCSdkState.valueOf(state) : null;
    }

    protected final BCUiSdkConfig getUiSdkConfig() {
        String uiSdkConfigJsonString = storage.getString(" KEY_UI_SDK_CONFIG", null);

        // Any exception thrown by fromJson is logged and turned into a null result.
        try {
            return BCUiSdkConfig.Companion.fromJson(uiSdkConfigJsonString);
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to get UI SDK CONFIG from shared preferences!");
            return null;
        }
    }

    protected final boolean hasOnboardedCards() {
        // The onboarding, extended text provider and fingerprint flags default to false when
        // unset.
        return storage.getBoolean("KEY_HAS_ONBOARDED_CARDS", false);
    }

    protected final boolean isExtendedCustomTextProviderEnabled() {
        return storage.getBoolean("ENABLE_EXTENDED_CUSTOM_TEXT_PROVIDER", false);
    }

    protected final boolean isFingerprintActive() {
        return storage.getBoolean("KEY_FINGERPRINT_ACTIVE", false);
    }

    protected final boolean isShowCardSettings() {
        // Both card display flags default to true when unset.
        return storage.getBoolean(" KEY_SHOW_CARD_SETTINGS", true);
    }

    protected final boolean isShowDefaultCard() {
        return storage.getBoolean(" KEY_SHOW_DEFAULT_CARD", true);
    }

    protected final void lock() {
        storage.lock();
    }

    protected final void activateFingerprint() {
        try {
            storage.putBoolean("KEY_FINGERPRINT_ACTIVE", true);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put FINGERPRINT ACTIVE to shared preferences!");
        }
    }

    protected final void deleteSecret() throws SecureStorageException {
        // Unlike most methods here, a SecureStorageException from reset reaches the caller.
        storage.reset();
    }

    protected final String getActiveUserId() {
        return storage.getString("KEY_ACTIVE_USER_ID", null);
    }

    protected final String getWalletId() {
        return storage.getString("KEY_PRIVATRA_ID", null);
    }

    protected final String getBottomSheetWebViewUrl() {
        return storage.getString(" KEY_BOTTOM_SHEET_WEB_VIEW_URL", null);
    }

    protected final void putNewCardUrl(String newCardUrl) {
        try {
            storage.putString(" KEY_NEW_CARD_URL", newCardUrl);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put NEW CARD URL to shared preferences!");
        }
    }

    protected final void putPortalUrl(String cardPortal) {
        try {
            storage.putString(" KEY_PORTAL_URL", cardPortal);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put PORTAL URL to shared preferences!");
        }
    }

    protected final String getJwtToken(byte[] pin) {
        return storage.getStringWithKey(pin, "KEY_JWT_TOKEN");
    }

    protected final byte[] getFingerprintIv() {
        return storage.getBytes("KEY_FINGERPRINT_IV");
    }

    protected final void putJwtToken(String token, byte[] pin) {
        try {
            storage.putStringWithKey(pin, "KEY_JWT_TOKEN", token);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put JWT TOKEN to shared preferences!");
        }
    }

    /**
     * Public, unlike most accessors. The index is stored under the spaced " KEY_CARD_POS" key, and
     * getLastCardIndex defaults to 0.
     */
    public final void setLastCardIndex(int index) {
        try {
            storage.putInt(index, " KEY_CARD_POS");
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put CARD POSITION to shared preferences!");
        }
    }

    protected final BCLegal getLegal() {
        String jsonLegal = storage.getString("KEY_LEGAL", null);

        try {
            // As with the UI config, any parsing exception ends in a null result.
            return BCLegal.fromJson(jsonLegal);
        } catch (Exception e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to get LEGAL from shared preferences!");
        }
        return null;
    }

    protected final JSONObject getLoyaltyNotification() {
        String loyaltyNotification = storage.getString("LOYALTY_NOTIFICATION", null);
        // Returns null both when nothing is stored and when the stored text is not valid JSON.
        if (loyaltyNotification != null) {
            try {
                return new JSONObject(loyaltyNotification);
            } catch (JSONException e) {
                BCLog.e("BCTokenSharedPreferencesManager", "Failed to get loyalty notification from shared preferences!");
            }
        }
        return null;
    }

    protected final void putShowDefaultCard(boolean isShowDefaultCard) {
        try {
            storage.putBoolean(" KEY_SHOW_DEFAULT_CARD", isShowDefaultCard);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put SHOW DEFAULT CARD to shared preferences!");
        }
    }

    public final int getLastCardIndex() {
        return storage.getInt(0, " KEY_CARD_POS");
    }

    protected final boolean changeSecret(byte[] oldSecret, byte[] newSecret) {
        try {
            // The pin length is rewritten only after the secret change succeeds, and true is
            // returned even if that length write fails.
            storage.changeSecret(oldSecret, newSecret, keyNames);
            try {
                storage.putInt(newSecret.length, "KEY_PIN_LENGTH");
            } catch (SecureStorageException e) {
                BCLog.e("BCTokenSharedPreferencesManager", "Failed to put PIN LENGTH to shared preferences!");
            }
            return true;
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Change secret failed.");
        }
        return false;
    }

    protected final boolean isSecret(byte[] secret) {
        // Returns the flag that putUseHeaderSignature stores under this secret.
        return storage.getUseHeaderSignature(secret);
    }

    protected final String getCertUuid(byte[] pin) {
        return storage.getStringWithKey(pin, "KEY_CERT_UUID");
    }

    protected final void putBottomSheetWebViewUrl(String bottomSheetWebViewUrl) {
        try {
            storage.putString(" KEY_BOTTOM_SHEET_WEB_VIEW_URL", bottomSheetWebViewUrl);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put BOTTOM SHEET WEB VIEW URL to shared preferences!");
        }
    }

    protected final byte[] getFingerprint() {
        return storage.getBytes("KEY_FINGERPRINT");
    }

    protected final void putNumOfFailedUnlocks(int numOfFailedUnlocks) {
        try {
            storage.putInt(numOfFailedUnlocks, "KEY_NUM_OF_FAILED_UNLOCKS");
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put NUM OF FAILED UNLOCKS to shared preferences!");
        }
    }

    protected final void putShowCardSettings(boolean isShowCardSettings) {
        try {
            storage.putBoolean(" KEY_SHOW_CARD_SETTINGS", isShowCardSettings);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put SHOW CARD SETTINGS to shared preferences!");
        }
    }

    protected final void putWalletId(String uuid) {
        try {
            storage.putString("KEY_PRIVATRA_ID", uuid);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put WALLET ID to shared preferences!");
        }
    }

    protected final void putState(BCSdkState state) {
        try {
            // getState reads state.name() back with valueOf; a null state throws before the write.
            storage.putString("KEY_STATE", state.name());
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put STATE to shared preferences!");
        }
    }

    protected final int getAcceptedLegalVersion() {
        return storage.getInt(-1, "KEY_ACCEPTED_LEGAL_VERSION");
    }

    protected final void clearLoyaltyNotification() {
        storage.remove("LOYALTY_NOTIFICATION");
    }

    protected final void clearFingerprint() {
        // Removes the key and the active flag, so isFingerprintActive returns false afterwards;
        // the IV entry is left in place.
        storage.remove("KEY_FINGERPRINT");
        storage.remove("KEY_FINGERPRINT_ACTIVE");
    }

    protected final void setHasOnboardedCards(boolean hasOnboardedCards) {
        try {
            storage.putBoolean("KEY_HAS_ONBOARDED_CARDS", hasOnboardedCards);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put HAS_ONBOARDED_CARDS to shared preferences!");
        }
    }

    protected final void putCertUuid(String certUuid, byte[] pin) {
        try {
            storage.putStringWithKey(pin, "KEY_CERT_UUID", certUuid);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put CERT UUID to shared preferences!");
        }
    }

    protected final void putUseHeaderSignature(byte[] pin, boolean useHeaderSignature) {
        try {
            storage.putHeaderSignatureFlag(pin, useHeaderSignature);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put USE HEADER SIGNATURE to shared preferences!");
        }
    }

    protected final void putNotificationId(byte[] pin, long notificationId) {
        try {
            storage.putNotificationId(pin, notificationId);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put NOTIFICATION ID to shared preferences!");
        }
    }

    protected final void putActiveUserId(String loyaltyUserId) {
        try {
            storage.putString("KEY_ACTIVE_USER_ID", loyaltyUserId);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put ACITVE USER ID to shared preferences!");
        }
    }

    protected final void putLoyaltyNotification(JSONObject data) {
        try {
            storage.putString("LOYALTY_NOTIFICATION", data.toString());
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put loyalty notification to shared preferences!");
        }
    }

    protected final void putCards(byte[] pin, LinkedList<TokenDto> cards) {
        try {
            // Cards are serialized to a JSON array string and stored together with the pin.
            storage.putStringWithKey(pin, "KEY_CARDS", BCTokenJsonUtil.toJsonArray(cards));
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put CARDS to shared preferences!");
        }
    }

    protected final LinkedList<TokenDto> getCards(byte[] pin) {
        String jsonCards = storage.getStringWithKey(pin, "KEY_CARDS");

        try {
            // Only JsonArrayParseException moves on to the next attempt. The order is KEY_CARDS,
            // then KEY_ACCOUNTS, then an empty list, so callers never get null from this path.
            return BCTokenJsonUtil.parseJsonArray(jsonCards, TokenDto.class);
        } catch (JsonArrayParseException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to get CARDS from shared preferences!");
        }

        // fall back to the cards stored under the accounts key
        jsonCards = storage.getStringWithKey(pin, "KEY_ACCOUNTS");

        try {
            return BCTokenJsonUtil.parseJsonArray(jsonCards, TokenDto.class);
        } catch (JsonArrayParseException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to get ACCOUNTS from shared preferences!");
        }
        return new LinkedList<>();
    }

    protected final void putUiSdkConfig(BCUiSdkConfig uiSdkConfig) {
        try {
            // uiSdkConfig must be non-null, since toJson is called before the write and only
            // SecureStorageException is caught.
            storage.putString(" KEY_UI_SDK_CONFIG", uiSdkConfig.toJson());
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put UI SDK CONFIG to shared preferences!");
        }
    }

    protected final void putExtendedCustomTextProvider(boolean enable) {
        try {
            storage.putBoolean("ENABLE_EXTENDED_CUSTOM_TEXT_PROVIDER", enable);
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put ENABLE EXTENDED CUSTOM TEXT PROVIDER to shared preferences!");
        }
    }

    protected final void putLegal(BCLegal legal) {
        try {
            storage.putString("KEY_LEGAL", legal.toJson());
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put LEGAL to shared preferences!");
        }
    }

    protected final void putAcceptedLegalVersion(int acceptedLegalVersion) {
        try {
            storage.putInt(acceptedLegalVersion, "KEY_ACCEPTED_LEGAL_VERSION");
        } catch (SecureStorageException e) {
            BCLog.e("BCTokenSharedPreferencesManager", "Failed to put ACCEPTED LEGAL VERSION to shared preferences!");
        }
    }
}
