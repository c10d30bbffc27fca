package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * A deep link for the page to follow.
 */
data class SetDeepLinkDto(
    @SerializedName("url")
    val url: String,
    @SerializedName("target")
    val target: String?
)
