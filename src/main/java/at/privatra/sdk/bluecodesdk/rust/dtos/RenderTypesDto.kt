/*
 * Selects barcode or QR code rendering, serialized under the listed JSON strings.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

internal enum class RenderTypesDto {
    @SerializedName("barcode")
    BARCODE,

    @SerializedName("qrCode")
    QR_CODE
}
