/*
 * Names the two render layouts by the JSON strings Gson uses for each constant.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

internal enum class RenderLayoutTypesDto {
    @SerializedName("cardRenderLayout")
    CARD_LAYOUT,

    @SerializedName("defaultRenderLayout")
    DEFAULT_LAYOUT,
}
