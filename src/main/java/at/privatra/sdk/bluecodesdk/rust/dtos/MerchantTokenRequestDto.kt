/*
 * Gson payload for a merchant token request on one card: the amount both formatted and raw, its
 * currency code and symbol, and the merchant, with only message nullable.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class MerchantTokenRequestDto(
    @SerializedName("cardId") val cardId: String,
    @SerializedName("merchantToken") val merchantToken: String,
    @SerializedName("formattedAmount") val formattedAmount: String,
    @SerializedName("amount") val amount: String,
    @SerializedName("currency") val currency: String,
    @SerializedName("currencySymbol") val currencySymbol: String,
    @SerializedName("merchant") val merchant: String,
    @SerializedName("message") val message: String?
)
