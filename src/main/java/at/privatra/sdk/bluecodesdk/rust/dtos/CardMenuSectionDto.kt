/*
 * One section of the settings menu as the page sends it: an id, optional name and logo, and its
 * rows.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class CardMenuSectionDto(
    @SerializedName("sectionId")
    val sectionId: String,
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("logoUrl")
    val logoUrl: String?,
    @SerializedName("sectionItems")
    val sectionItems: List<CardMenuSectionItemDto>
)
