package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * Lists go to the page wrapped in an object.
 */
data class NativeJsBridgeArrayWrapperDto(
    @SerializedName("items")
    val items: List<Any>
)
