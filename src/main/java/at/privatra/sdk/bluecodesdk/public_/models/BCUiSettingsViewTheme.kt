/*
 * Settings view theme with only an optional background color, default null.
 */
package at.privatra.sdk.bluecodesdk.public_.models

data class BCUiSettingsViewTheme(
    val viewBackgroundColor: String? = null,
)
