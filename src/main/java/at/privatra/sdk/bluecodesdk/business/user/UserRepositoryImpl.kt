/*
 * Keeps the user settings in the given SharedPreferences, one key per property. Each getter reads
 * the stored value or falls back to a fixed default, and each setter writes the value back through
 * apply(). pinVerificationEnabled is not stored but derived from pinHandlingMode.
 */
package at.privatra.sdk.bluecodesdk.business.user

import android.content.SharedPreferences

import at.privatra.sdk.bluecodesdk.public_.models.BCUiPinHandlingMode

class UserRepositoryImpl(
    private val sharedPreferences: SharedPreferences,
) : UserRepository {

    /**
     * True only when the mode is DEFAULT, and DEFAULT also comes back when no valid mode was ever
     * stored.
     */
    override val pinVerificationEnabled: Boolean
        get() = when (pinHandlingMode) {
            BCUiPinHandlingMode.DEFAULT -> true
            else -> false
        }

    override var useBiometrics: Boolean
        get() {
            return sharedPreferences.getBoolean(USE_BIOMETRICS_KEY, false)
        }
        set(value) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a following get already sees the new value.
            sharedPreferences.edit().putBoolean(USE_BIOMETRICS_KEY, value).apply()
        }

    override var activateBiometricsOngoing: Boolean
        get() {
            return sharedPreferences.getBoolean(ACTIVATE_BIOMETRICS_ONGOING, false)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(ACTIVATE_BIOMETRICS_ONGOING, value).apply()
        }

    override var pinHandlingMode: BCUiPinHandlingMode
        get() {
            // -1 stands for a missing key. getOrNull maps it, or any out-of-range ordinal such as
            // 7 when the enum has fewer constants, to null, so the mode falls back to DEFAULT.
            val index = sharedPreferences.getInt(KEY_PIN_HANDLING_MODE, -1)
            return BCUiPinHandlingMode.values().getOrNull(index)
                ?: BCUiPinHandlingMode.DEFAULT
        }
        set(value) {
            // The mode is stored by ordinal, so reordering or inserting enum constants changes
            // which mode an already stored number maps to.
            sharedPreferences.edit().putInt(KEY_PIN_HANDLING_MODE, value.ordinal).apply()
        }

    override var canPlaySound: Boolean
        get() {
            // Sound and vibration default to true until set, while the permission-request flags
            // below default to false.
            return sharedPreferences.getBoolean(KEY_CAN_PLAY_SOUND, true)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(KEY_CAN_PLAY_SOUND, value).apply()
        }

    override var canVibrate: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_CAN_VIBRATE, true)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(KEY_CAN_VIBRATE, value).apply()
        }

    override var requestedBluetoothPermission: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_PERMISSION_BLUETOOTH_REQUESTED, false)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(KEY_PERMISSION_BLUETOOTH_REQUESTED, value).apply()
        }

    override var requestedLocationPermission: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_PERMISSION_LOCATION_REQUESTED, false)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(KEY_PERMISSION_LOCATION_REQUESTED, value).apply()
        }

    override var requestedCameraPermission: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_PERMISSION_CAMERA_REQUESTED, false)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(KEY_PERMISSION_CAMERA_REQUESTED, value).apply()
        }

    override var requestedNotificationPermission: Boolean
        get() {
            return sharedPreferences.getBoolean(KEY_PERMISSION_NOTIFICATION_REQUESTED, false)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(KEY_PERMISSION_NOTIFICATION_REQUESTED, value).apply()
        }

    /**
     * Clears only the two biometric flags; the PIN mode, sound, vibration and permission-request
     * flags keep their stored values.
     */
    override fun reset() {
        useBiometrics = false
        activateBiometricsOngoing = false
    }

    private companion object {
        /**
         * These strings are the persisted key names, and renaming one makes the earlier stored
         * value unreachable, so its getter returns the default.
         */
        const val USE_BIOMETRICS_KEY = "useBiometrics"
        const val ACTIVATE_BIOMETRICS_ONGOING = "activateBiometricsOngoing"
        const val KEY_PIN_HANDLING_MODE = "pinHandlingMode"
        const val KEY_CAN_PLAY_SOUND = "canPlaySound"
        const val KEY_CAN_VIBRATE = "canVibrate"
        const val KEY_PERMISSION_BLUETOOTH_REQUESTED = "permissionBluetoothRequested"
        const val KEY_PERMISSION_LOCATION_REQUESTED = "permissionLocationRequested"
        const val KEY_PERMISSION_CAMERA_REQUESTED = "permissionCameraRequested"
        const val KEY_PERMISSION_NOTIFICATION_REQUESTED = "permissionNotificationRequested"
    }
}
