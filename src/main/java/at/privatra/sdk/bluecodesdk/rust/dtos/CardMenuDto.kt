package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * The settings menu.
 */
data class CardMenuDto(
    @SerializedName("walletSection")
    val walletSection: CardMenuSectionDto?,
    @SerializedName("cardMenuSections")
    val cardMenuSections: List<CardMenuSectionDto>?
)
