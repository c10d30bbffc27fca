/*
 * Holds a payment's card identifiers, formatted amount and merchant as a Gson-mapped record keyed
 * by the annotated JSON names.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class PaymentDto(
    @SerializedName("uniqueCardId")
    val uniqueCardId: String,
    @SerializedName("formattedAmount")
    val formattedAmount: String,
    @SerializedName("merchant")
    val merchant: String,
    @SerializedName("cardId")
    val cardId: String
)
