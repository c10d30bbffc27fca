package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * Theming object for additional custom theme settings
 */
data class CustomThemeDto(
    @SerializedName("settingsView") val settingsView: SettingsViewThemeDto?,
    @SerializedName("paymentView") val paymentView: PaymentViewThemeDto?
)
