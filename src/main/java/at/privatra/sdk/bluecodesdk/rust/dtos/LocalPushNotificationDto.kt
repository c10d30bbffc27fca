/*
 * Title and message text for a local push notification, both non-null.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class LocalPushNotificationDto(
    @SerializedName("title")
    val title: String,
    @SerializedName("message")
    val message: String
)
