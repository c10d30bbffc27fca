/*
 * Carries a push notification as JSON: a type string and an optional value that defaults to null,
 * built from the public notification model.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.bluecodesdk.public_.models.BCUiRemotePushNotification
import com.google.gson.annotations.SerializedName

internal data class RemotePushNotificationDto(
    @SerializedName("notificationType")
    val notificationType: String,
    @SerializedName("value")
    val value: String? = null
)

internal fun BCUiRemotePushNotification.toDto() = RemotePushNotificationDto(notificationType, value)
