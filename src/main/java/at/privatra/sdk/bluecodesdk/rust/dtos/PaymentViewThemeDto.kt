/*
 * Gson-mapped payment view background colour and image, each nullable when the data leaves it out.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class PaymentViewThemeDto(
    @SerializedName("viewBackgroundColor")
    val viewBackgroundColor: String?,
    @SerializedName("viewBackgroundImage")
    val viewBackgroundImage: String?
)
