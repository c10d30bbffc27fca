/*
 * Holds the translated text the native SDK shows, parsed by Gson from a JSON object whose keys
 * match each SerializedName. Every field is nullable, so a missing entry gives no error while
 * parsing. validate is the one place that requires values, and it checks only the two notification
 * channel strings; all other fields may stay null.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 *  Dto for Translation
 *  Contains string translations used inside native SDK
 */
public data class NativeTranslationDto(

    // Default currency text
    @SerializedName("currencyDefault") val currencyDefault: String?,

    // Descriptions used for bluetooth processing errors
    @SerializedName("bluetoothErrorConnectionFailed") val bluetoothErrorConnectionFailed: String?,
    @SerializedName("bluetoothErrorPaymentDoneFailure") val bluetoothErrorPaymentDoneFailure: String?,
    @SerializedName("bluetoothErrorVendFailure") val bluetoothErrorVendFailure: String?,

    // Bluetooth online error code texts
    @SerializedName("bluetoothOnlineErrorCode0") val bluetoothOnlineErrorCode0: String?,
    @SerializedName("bluetoothOnlineErrorCode1") val bluetoothOnlineErrorCode1: String?,
    @SerializedName("bluetoothOnlineErrorCode3") val bluetoothOnlineErrorCode3: String?,
    @SerializedName("bluetoothOnlineErrorCode4") val bluetoothOnlineErrorCode4: String?,

    // Button texts
    @SerializedName("commonButtonOk") val commonButtonOk: String?,
    @SerializedName("commonButtonCancel") val commonButtonCancel: String?,
    @SerializedName("commonButtonContinue") val commonButtonContinue: String?,
    @SerializedName("commonButtonSettings") val commonButtonSettings: String?,

    // Camera permission strings
    @SerializedName("permissionCameraTitle") val permissionCameraTitle: String?,
    @SerializedName("permissionCameraMessage") val permissionCameraMessage: String?,
    @SerializedName("permissionCameraDeniedTitle") val permissionCameraDeniedTitle: String?,
    @SerializedName("permissionCameraDeniedMessage") val permissionCameraDeniedMessage: String?,

    // Scan view title
    @SerializedName("scanviewTitle") val scanviewTitle: String?,

    // Bluetooth permission strings
    @SerializedName("permissionBluetoothMessage") val permissionBluetoothMessage: String?,

    // Notification permission message
    @SerializedName("permissionNotificationMessage") val permissionNotificationMessage: String?,

    // Location permission message
    @SerializedName("permissionLocationMessage") val permissionLocationMessage: String?,

    // Biometric messages
    @SerializedName("biometricsPromptTitle") val biometricsPromptTitle: String?,
    @SerializedName("biometricsPromptMessage") val biometricsPromptMessage: String?,

    // Notification channel texts
    @SerializedName("notificationPaymentChannelName") val notificationPaymentChannelName: String?,
    @SerializedName("notificationPaymentChannelDescription") val notificationPaymentChannelDescription: String?,

) {
    // Returns nothing and reports failure only by throwing IllegalArgumentException. The checks
    // run in declaration order, so when both strings are missing only the channel name error is
    // raised. Example: a name of "Payments" with a description of "  " passes the first check and
    // throws on the second.
    fun validate() {
        // also hands the value to the block as it; its return value is discarded, so the block
        // serves only as a scope for the check.
        notificationPaymentChannelName.also {
            // isNullOrBlank rejects null, the empty string and whitespace-only text such as " "
            // alike.
            if (it.isNullOrBlank()) {
                throw IllegalArgumentException("NotificationPaymentChannelName is required. Value received from bridge is null or blank.")
            }
        }

        // Same rule as the channel name check, applied only after that check has passed.
        notificationPaymentChannelDescription.also {
            if (it.isNullOrBlank()) {
                throw IllegalArgumentException("notificationPaymentChannelDescription is required. Value received from bridge is null or blank.")
            }
        }
    }
}
