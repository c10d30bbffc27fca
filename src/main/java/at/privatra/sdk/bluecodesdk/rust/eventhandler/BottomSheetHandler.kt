/*
 * Turns bridge requests to open or close a bottom sheet into UI actions. An open request either
 * launches the camera emitter in the injected coroutine scope or emits an OnOpenBottomSheet action
 * on the UI state repository. That action carries callbacks that report opening, closing and
 * imminent closing back to the bridges. A close request just emits OnCloseBottomSheet. The camera
 * emitter receives this handler itself, and the callback factories at the end are shared with it.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import android.graphics.Color
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiAction
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BottomSheetHandler(
    internal val uiStateRepository: UiStateRepository,
    internal val coroutineScope: CoroutineScope,
    internal val settingsRepository: SettingsRepository,
) : EventHandler {
    /**
     * Returns true for the two bottom sheet events and false for any other event, which is left
     * unhandled here.
     */
    override suspend fun handle(mainContext: NativeJsBridge, localContext: NativeJsBridge, event: BridgeEvent): Boolean {
        when (event) {
            is BridgeEvent.OpenBottomSheet -> {
                // A missing colour stays null. A present string goes through Color.parseColor,
                // which throws IllegalArgumentException for text it cannot parse, so a bad colour
                // aborts the whole open request before any sheet is shown.
                val backgroundColor = event.payload.backgroundColor?.let { Color.parseColor(it) }
                val title = event.payload.title
                when (event.payload.contentType) {
                    BottomSheetContentType.CAMERA -> {
                        // The camera sheet is launched rather than awaited, so handle returns true
                        // before the emitter has run. The emitter gets the same title, colour,
                        // content type and both bridges.
                        coroutineScope.launch(
                            block =
                                OpenCameraBottomSheetEmitter(
                                    this@BottomSheetHandler,
                                    mainContext,
                                    event.payload.contentType,
                                    localContext,
                                    title,
                                    backgroundColor,
                                ),
                        )
                    }

                    else -> {
                        val contentType = event.payload.contentType
                        val url = event.payload.url
                        // Two close callbacks are built for the same content type, one reporting
                        // to the local bridge and one to the main bridge. The open callback
                        // reports only to the main bridge.
                        uiStateRepository.uiAction.emit(
                            UiAction.OnOpenBottomSheet(
                                title,
                                contentType,
                                BottomSheetOpenCallback(mainContext, contentType),
                                BottomSheetCloseCallback(
                                    this@BottomSheetHandler,
                                    localContext,
                                    contentType,
                                ),
                                {
                                    // Only settings and onboarding sheets tell the main bridge
                                    // they are about to close; every other content type does
                                    // nothing here.
                                    when (contentType) {
                                        BottomSheetContentType.SETTINGS -> NativeJsBridge.settingsWillClose(mainContext.bridge)
                                        BottomSheetContentType.ONBOARDING -> NativeJsBridge.onboardingWillClose(mainContext.bridge)
                                        else -> {}
                                    }
                                },
                                BottomSheetCloseCallback(
                                    this@BottomSheetHandler,
                                    mainContext,
                                    contentType,
                                ),
                                url,
                                backgroundColor,
                            ),
                        )
                    }
                }
                return true
            }

            BridgeEvent.CloseBottomSheet -> {
                uiStateRepository.uiAction.emit(UiAction.OnCloseBottomSheet)
                return true
            }

            else -> return false
        }
    }

    // Callback factories also used by the camera bottom sheet emitter.
    internal fun getBottomSheetClosedHandler(bridge: NativeJsBridge, type: BottomSheetContentType): () -> Unit =
        BottomSheetCloseCallback(this, bridge, type)

    /**
     * Unlike the close factory, the open callback needs only the bridge and content type, not this
     * handler.
     */
    internal fun getDefaultBottomSheetOpenedHandler(bridge: NativeJsBridge, type: BottomSheetContentType): () -> Unit =
        BottomSheetOpenCallback(bridge, type)
}
