/*
 * Map the public render settings to the DTO enums sent to the page, each constant to its namesake.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderLayoutType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRendererCustomContentType

/**
 * The when lists every BCUiRenderType constant with no else, so a new constant stops compilation
 * until it is mapped here.
 */
internal fun BCUiRenderType.toDto(): RenderTypesDto = when (this) {
    BCUiRenderType.BARCODE -> RenderTypesDto.BARCODE
    BCUiRenderType.QR_CODE -> RenderTypesDto.QR_CODE
}

/**
 * Card and default layout pass through one to one; the same exhaustive when applies.
 */
internal fun BCUiRenderLayoutType.toDto(): RenderLayoutTypesDto = when (this) {
    BCUiRenderLayoutType.CARD_LAYOUT -> RenderLayoutTypesDto.CARD_LAYOUT
    BCUiRenderLayoutType.DEFAULT_LAYOUT -> RenderLayoutTypesDto.DEFAULT_LAYOUT
}

/**
 * PREFIX and SUFFIX map by name to the DTO constants that tell the page where the custom text
 * goes.
 */
internal fun BCUiRendererCustomContentType.toDto(): RendererCustomContentTypesDto = when (this) {
    BCUiRendererCustomContentType.PREFIX -> RendererCustomContentTypesDto.PREFIX
    BCUiRendererCustomContentType.SUFFIX -> RendererCustomContentTypesDto.SUFFIX
}
