/*
 * Carries a vending machine's state, device, payment and abort payloads and optional products as
 * Gson-mapped JSON.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * Fields marked nullable may be absent or null in the JSON.
 */
data class VendingMachineDto(

    @SerializedName("payload")
    val payload: String,

    @SerializedName("abortPayload")
    val abortPayload: String,

    @SerializedName("merchant")
    val merchant: String?,

    @SerializedName("state")
    val state: VendingMachineStates,

    @SerializedName("device")
    val device: BluebuyDeviceDto,

    @SerializedName("products")
    val products: List<VendingMachineProductDto>?
) {
    companion object
}
