/*
 * Converts the public theme models into their DTO forms. The payment theme also turns its
 * background image URL into a base64 string, and the custom theme wraps both section conversions.
 */
package at.privatra.sdk.bluecodesdk.public_.models

import android.content.Context
import at.privatra.sdk.bluecodesdk.rust.dtos.CustomThemeDto
import at.privatra.sdk.bluecodesdk.rust.dtos.PaymentViewThemeDto
import at.privatra.sdk.bluecodesdk.rust.dtos.SettingsViewThemeDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.encodeImageAtUrlToBase64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun BCUiSettingsViewTheme.toDto() = SettingsViewThemeDto(viewBackgroundColor)

/**
 * Switches to Dispatchers.IO before encoding the image URL, so callers can invoke this from any
 * dispatcher.
 */
internal suspend fun BCUiPaymentViewTheme.toDto(context: Context) = withContext(Dispatchers.IO) {
    PaymentViewThemeDto(
        viewBackgroundColor,
        context.encodeImageAtUrlToBase64(viewBackgroundImageUrl),
    )
}

/**
 * A null settingsView or paymentView gives a null field in the DTO, not a default theme.
 */
internal suspend fun BCUiCustomTheme.toDto(context: Context): CustomThemeDto = withContext(Dispatchers.IO) {
    CustomThemeDto(
        settingsView?.toDto(),
        paymentView?.toDto(context)
    )
}
