/*
 * Gson form of one custom menu section entry: an optional id paired with its card menu item data.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class CustomMenuSectionItemDto(
    @SerializedName("id")
    val id: String?,

    @SerializedName("data")
    val data: CardMenuSectionItemDto
)
