/*
 * Picks German or English text from a bundle that holds both, based on the language currently
 * stored in settings.
 */
package at.privatra.sdk.bluecodesdk.business.provider

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.public_.models.BCUiLanguage
import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto
import at.privatra.sdk.bluecodesdk.rust.dtos.NativeUiTranslationProviderDto

class TranslationProviderImpl(
    private val dto: NativeUiTranslationProviderDto,
    private val settingsRepository: SettingsRepository
) : TranslationProvider {
    override fun getTranslation(): NativeTranslationDto {
        // The language is read on every call rather than at construction, so a language change
        // applies immediately. Every value other than DE falls back to English.
        return when (settingsRepository.currentLanguage) {
            BCUiLanguage.DE -> dto.de
            else -> dto.en
        }
    }
}
