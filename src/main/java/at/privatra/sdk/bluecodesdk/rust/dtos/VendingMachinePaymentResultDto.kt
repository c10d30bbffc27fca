/*
 * Holds a payment outcome; error is null when the JSON has none.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class VendingMachinePaymentResultDto(
    @SerializedName("error")
    val error: VendingMachineErrorTypes?
) {
    companion object
}
