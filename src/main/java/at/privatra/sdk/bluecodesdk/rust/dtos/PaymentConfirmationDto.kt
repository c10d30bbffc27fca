package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * The user approved a payment request: its identifier, the code paid with and the tip chosen.
 */
data class PaymentConfirmationDto(
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("barcode")
    val barcode: String,
    @SerializedName("tip")
    val tip: Int = 0
)
