/*
 * Carries the token and barcode sent to approve a vending machine payment, with Gson's JSON names.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class ApproveVendingMachinePaymentDto(
    @SerializedName("token")
    val token: String,
    @SerializedName("barcode")
    val barcode: String
) {
    companion object
}
