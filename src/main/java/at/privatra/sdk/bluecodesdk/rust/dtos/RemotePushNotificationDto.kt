package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * notificationType is required. value defaults to null when it is built in Kotlin.
 */
internal data class RemotePushNotificationDto(
    @SerializedName("notificationType")
    val notificationType: String,
    @SerializedName("value")
    val value: String? = null
)
