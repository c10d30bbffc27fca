/*
 * Supplies extra card menu setting entries given at construction and turns a missing list into an
 * empty one.
 */
package at.privatra.sdk.bluecodesdk.business.provider

import at.privatra.sdk.bluecodesdk.public_.provider.BCUiSettingsProvider
import at.privatra.sdk.token.BCCardMenuSectionItem

class BCUiSettingsProviderImpl(additionalSettingItems: List<BCCardMenuSectionItem>? = null) :
    BCUiSettingsProvider {
    var additionalSettingItems: List<BCCardMenuSectionItem>? =
        null

    init {
        this.additionalSettingItems = additionalSettingItems
    }

    override fun getCustomSettings(): List<BCCardMenuSectionItem> {
        // Null, whether from the constructor or a later assignment to the public property, becomes
        // an empty list.
        return additionalSettingItems ?: emptyList()
    }
}
