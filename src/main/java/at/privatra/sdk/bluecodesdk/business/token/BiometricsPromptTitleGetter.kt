/*
 * Function object returning the biometrics prompt title from a translation DTO, possibly null.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto

internal class BiometricsPromptTitleGetter : (NativeTranslationDto) -> String? {
    override operator fun invoke(dto: NativeTranslationDto) = dto.biometricsPromptTitle
}
