package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * How the payment code is drawn.
 */
internal data class RendererDto(
    @SerializedName("type")
    val type: RenderTypesDto,
    @SerializedName("layoutType")
    val layoutType: RenderLayoutTypesDto?
)
