/*
 * Function object returning the biometrics prompt message from a translation DTO, possibly null.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto

internal class BiometricsPromptMessageGetter : (NativeTranslationDto) -> String? {
    override operator fun invoke(dto: NativeTranslationDto) = dto.biometricsPromptMessage
}
