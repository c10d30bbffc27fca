/*
 * Binds prefix, suffix and unknown custom content types to their JSON strings for Gson.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

internal enum class RendererCustomContentTypesDto {
    @SerializedName("prefix")
    PREFIX,

    @SerializedName("suffix")
    SUFFIX,

    @SerializedName("unknownCustomContentType")
    UNKNOWN_CUSTOM_CONTENT_TYPE
}
