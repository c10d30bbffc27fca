package at.privatra.sdk.bluecodesdk.public_.provider

import at.privatra.sdk.token.BCCardMenuSectionItem

/**
 * Gives the host app's own rows for the settings sheet.
 */
interface BCUiSettingsProvider {
    fun getCustomSettings(): List<BCCardMenuSectionItem>
}
