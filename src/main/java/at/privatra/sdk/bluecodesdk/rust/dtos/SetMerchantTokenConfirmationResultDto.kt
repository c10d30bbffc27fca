/*
 * Reports whether setting a merchant token succeeded, plus an action string, as JSON.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class SetMerchantTokenConfirmationResultDto(
    @SerializedName("isSuccessful")
    val isSuccessful: Boolean,
    @SerializedName("action")
    val action: String,
)
