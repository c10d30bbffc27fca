/*
 * Remembers the last renderer type, layout and custom content and sends each to the native JS
 * bridge as JSON on the given coroutine scope. The set methods store their values synchronously
 * and then launch the send, so the stored state is current before delivery happens. The
 * setLastUsed methods replay the stored values through those same set methods. A failed send is
 * only logged, and the values stay recorded.
 */
package at.privatra.sdk.bluecodesdk.business.renderer

import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderLayoutType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRendererCustomContentType
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.RendererCustomContentDto
import at.privatra.sdk.bluecodesdk.rust.dtos.RendererDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

internal class RendererRepositoryImpl(private val mainCoroutineScope: CoroutineScope) :
    RendererRepository,
    KoinComponent {

    /**
     * Stays null until setRenderType is first called, and until then setLastUsedRenderType does
     * nothing.
     */
    private var renderType: BCUiRenderType? = null
    private var layoutType: BCUiRenderLayoutType? = null
    private var contentType: BCUiRendererCustomContentType? = null
    /**
     * A replay depends only on contentType being non-null, so content alone never triggers a
     * resend.
     */
    private var content = ""

    override fun setLastUsedRenderType() {
        renderType?.let {
            setRenderType(it, layoutType)
        }
    }

    override fun setLastUsedRendererCustomContent() {
        // The field is captured as it because a mutable property cannot be smart-cast. The content
        // sent is the field's current value.
        contentType?.let {
            setRendererCustomContent(contentType = it, content)
        }
    }

    override fun setRenderType(type: BCUiRenderType, layoutType: BCUiRenderLayoutType?) {
        this.renderType = type
        this.layoutType = layoutType
        // The bridge is looked up inside the coroutine, when it runs, so a send reaches whichever
        // bridge the handler holds at that moment.
        mainCoroutineScope.launch {
            try {
                // A null layoutType stays null in the DTO, with no default substituted.
                NativeJsBridge.setPrivatraRenderer(
                    DependencyProvider.bridgeEventHandler.mainBridge.bridge,
                    RendererDto(type.toDto(), layoutType?.toDto()).toJson()
                )
            } catch (e: Exception) {
                // Catching here keeps any bridge or serialization exception out of the scope's
                // failure handling.
                Timber.e(e, "Failed to send privatra rederer to NativeJsBridge.")
            }
        }
    }

    override fun setRendererCustomContent(contentType: BCUiRendererCustomContentType, content: String) {
        this.contentType = contentType
        this.content = content
        // As with the render type, the fields are already updated before this send runs.
        mainCoroutineScope.launch {
            try {
                NativeJsBridge.setPrivatraRendererCustomContent(
                    DependencyProvider.bridgeEventHandler.mainBridge.bridge,
                    RendererCustomContentDto(contentType.toDto(), content).toJson()
                )
            } catch (e: Exception) {
                Timber.e(e, "Failed to send privatra rederer custom content to NativeJsBridge.")
            }
        }
    }
}
