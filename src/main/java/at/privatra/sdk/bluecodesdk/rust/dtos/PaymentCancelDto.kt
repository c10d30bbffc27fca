package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * The user cancelled a payment request.
 */
data class PaymentCancelDto(
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("barcode")
    val barcode: String
)
