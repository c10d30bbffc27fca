package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * The bank that issues a card.
 */
data class IssuerDto(
    @SerializedName("name")
    val name: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("bic")
    val bic: String?,
    @SerializedName("blz")
    val blz: String?,
    @SerializedName("logoUrl")
    val logoUrl: String?
)
