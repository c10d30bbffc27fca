package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * Text shown next to the payment code.
 */
internal data class RendererCustomContentDto(
    @SerializedName("contentType")
    val contentType: RendererCustomContentTypesDto,
    @SerializedName("content")
    val content: String
)
