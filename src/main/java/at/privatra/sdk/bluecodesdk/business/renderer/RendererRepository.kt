/*
 * Declares how the renderer type and custom renderer content are set, plus methods that resend the
 * most recently set values.
 */
package at.privatra.sdk.bluecodesdk.business.renderer

import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderLayoutType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRendererCustomContentType

internal interface RendererRepository {
    fun setRenderType(type: BCUiRenderType, layoutType: BCUiRenderLayoutType?)

    fun setLastUsedRenderType()

    fun setRendererCustomContent(contentType: BCUiRendererCustomContentType, content: String)

    fun setLastUsedRendererCustomContent()

}
