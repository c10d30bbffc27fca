/*
 * Describes a vending machine device by its required SSID, an optional name and an optional
 * barcode that defaults to null.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class BluebuyDeviceDto(
    @SerializedName("ssid")
    val ssid: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("barcode")
    val barcode: String? = null
) {
    companion object
}
