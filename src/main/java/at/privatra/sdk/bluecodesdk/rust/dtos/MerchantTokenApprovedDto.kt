/*
 * Carries the merchant token the user approved; MerchantTokenHandler answers it.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class MerchantTokenApprovedDto(
    @SerializedName("merchantToken")
    val merchantToken: String
)
