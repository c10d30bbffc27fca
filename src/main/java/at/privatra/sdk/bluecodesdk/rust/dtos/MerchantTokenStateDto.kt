package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * A change of a card's merchant token.
 */
data class MerchantTokenStateDto(
    @SerializedName("cardId")
    val cardId: String,
    @SerializedName("headerMessage")
    val headerMessage: String,
    @SerializedName("footerMessage")
    val footerMessage: String,
    @SerializedName("state")
    val state: MerchantTokenState
)
