package at.privatra.sdk.bluecodesdk.business.provider

import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto

/**
 * The texts of the SDK's native views in the current language.
 */
interface TranslationProvider {
    fun getTranslation(): NativeTranslationDto
}
