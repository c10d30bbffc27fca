package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * The host app's own settings rows.
 */
data class CustomSettingsProviderDto(
    @SerializedName("items")
    val items: List<CustomMenuSectionItemDto>
)
