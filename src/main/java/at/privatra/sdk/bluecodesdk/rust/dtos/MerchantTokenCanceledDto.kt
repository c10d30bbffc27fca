/*
 * Carries the merchant token the user cancelled; MerchantTokenHandler answers it.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class MerchantTokenCanceledDto(
    @SerializedName("merchantToken")
    val merchantToken: String
)
