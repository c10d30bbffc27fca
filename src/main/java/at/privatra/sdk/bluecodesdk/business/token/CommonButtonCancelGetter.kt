/*
 * Function object returning the cancel button text from a translation DTO, possibly null.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto

internal class CommonButtonCancelGetter : (NativeTranslationDto) -> String? {
    override operator fun invoke(dto: NativeTranslationDto) = dto.commonButtonCancel
}
