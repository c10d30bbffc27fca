/*
 * Declares the per-user settings and permission-request flags as properties, with a reset
 * operation; pinVerificationEnabled is read-only and every other property is writable.
 */
package at.privatra.sdk.bluecodesdk.business.user

import at.privatra.sdk.bluecodesdk.public_.models.BCUiPinHandlingMode

interface UserRepository {

    val pinVerificationEnabled: Boolean

    var useBiometrics: Boolean

    var activateBiometricsOngoing: Boolean

    var pinHandlingMode: BCUiPinHandlingMode

    var canPlaySound: Boolean

    var canVibrate: Boolean

    var requestedBluetoothPermission: Boolean

    var requestedLocationPermission: Boolean

    var requestedCameraPermission: Boolean

    var requestedNotificationPermission: Boolean

    fun reset()
}
