package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * Layout configuration data
 */
data class LayoutPositionDto(
    /**
     * id of the component that needs position and height
     */
    @SerializedName("id")
    val id: LayoutComponent,
    @SerializedName("top")
    val top: Int,
    @SerializedName("bottom")
    val bottom: Int = 0
)
