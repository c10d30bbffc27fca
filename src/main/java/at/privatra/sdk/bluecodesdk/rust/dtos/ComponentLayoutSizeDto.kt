package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * The height the page gives one of its components.
 */
data class ComponentLayoutSizeDto(
    @SerializedName("id")
    val id: LayoutComponent,
    @SerializedName("height")
    val height: Int?
)
