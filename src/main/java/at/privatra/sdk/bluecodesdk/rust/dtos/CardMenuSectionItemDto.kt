/*
 * One row of a settings menu section as Gson reads it from the page's JSON; every text and URL
 * field is nullable, while precheckEnabled is a plain Boolean.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class CardMenuSectionItemDto(
    @SerializedName("itemId")
    val itemId: String?,
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("faceTecUrl")
    val faceTecUrl: String?,
    @SerializedName("defaultIcon")
    val defaultIcon: String?,
    @SerializedName("itemUrl")
    val itemUrl: String?,
    @SerializedName("precheckEnabled")
    val precheckEnabled: Boolean
)
