/*
 * Handles the bridge events for the value-added-service web view by updating state and flows in
 * the UI state repository. It returns true for each of these events and false for any other event.
 * Mounting also makes the view visible and unmounting also hides it. Fullscreen and deep-link
 * payloads are emitted as one-off events, while the drag handle height is stored as state.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge

internal class VasWebViewHandler(private val uiStateRepository: UiStateRepository) : EventHandler {
    override suspend fun handle(mainContext: NativeJsBridge, localContext: NativeJsBridge, event: BridgeEvent): Boolean {
        return when (event) {
            is BridgeEvent.MountVasWebView -> {
                uiStateRepository.vasMounted.value = true
                uiStateRepository.vasIsVisible.value = true
                true
            }
            is BridgeEvent.ShowVasWebView -> {
                // Only an already mounted web view can be made visible
                if (uiStateRepository.vasMounted.value) {
                    uiStateRepository.vasIsVisible.value = true
                }
                // Returns true even when the view is not mounted and nothing changes, so the event
                // still counts as handled.
                true
            }
            is BridgeEvent.HideVasWebView -> {
                uiStateRepository.vasIsVisible.value = false
                true
            }
            is BridgeEvent.UnmountVasWebView -> {
                // Visibility is cleared together with mounting, so the view is never left visible
                // while unmounted.
                uiStateRepository.vasIsVisible.value = false
                uiStateRepository.vasMounted.value = false
                true
            }
            is BridgeEvent.SetVasFullscreen -> {
                uiStateRepository.setVasFullscreen.emit(event.payload)
                true
            }
            is BridgeEvent.SetVasDragHandlerHeight -> {
                uiStateRepository.vasDragHandlerHeight.value = event.height
                true
            }
            is BridgeEvent.SetVasDeepLink -> {
                uiStateRepository.vasDeepLinkTrigger.emit(event.payload)
                true
            }
            else -> false
        }
    }
}
