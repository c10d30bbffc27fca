/*
 * Gson flags, under the same names, for whether a custom header and footer exist.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class CustomLayoutProviderDto(
    @SerializedName("hasHeader")
    val hasHeader: Boolean,

    @SerializedName("hasFooter")
    val hasFooter: Boolean,
)
