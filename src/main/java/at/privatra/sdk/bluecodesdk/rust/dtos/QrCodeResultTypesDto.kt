/*
 * Maps each QR code result kind to the JSON string Gson reads and writes, so a constant can be
 * renamed without changing the wire format.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class QrCodeResultTypesDto {
    @SerializedName("success")
    SUCCESS,

    @SerializedName("error")
    ERROR,

    @SerializedName("web")
    WEB,

    @SerializedName("internalWeb")
    INTERNALWEB,

    @SerializedName("silent")
    SILENT,

    @SerializedName("serverError")
    SERVERERROR,

    @SerializedName("noCardError")
    NOCARDERROR,

    @SerializedName("noNetworkError")
    NONETWORKERROR
}
