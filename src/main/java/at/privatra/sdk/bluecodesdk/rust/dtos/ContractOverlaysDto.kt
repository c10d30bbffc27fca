/*
 * Carries one overlay in the shape Gson serializes, as built by BCOverlay.toDto. Type and display
 * strategy are never null and hold UNKNOWN constants when the source lacks them; the other fields
 * may be null.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class ContractOverlaysDto(
    @SerializedName("title")
    val title: String?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("overlayType")
    val overlayType: ContractOverlayTypes,

    @SerializedName("displayStrategy")
    val displayStrategy: ContractOverlayDisplayStrategies,

    @SerializedName("displayStrategyAppearanceDelay")
    val displayStrategyAppearanceDelay: Int?,

    @SerializedName("primaryButton")
    val primaryButton: ContractOverlayActionButton?,

    @SerializedName("secondaryButton")
    val secondaryButton: ContractOverlayActionButton?,
)
