/*
 * Pairs optional themes for the settings view and the payment view; either may be null.
 */
package at.privatra.sdk.bluecodesdk.public_.models

data class BCUiCustomTheme(
        val settingsView: BCUiSettingsViewTheme?,
        val paymentView: BCUiPaymentViewTheme?
)
