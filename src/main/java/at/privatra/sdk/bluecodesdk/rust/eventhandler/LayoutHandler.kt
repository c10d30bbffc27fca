/*
 * Tracks the custom header and footer lifecycle reported over the bridge and mirrors visibility
 * and card height into UiStateRepository. Two private flags record whether each component is
 * mounted: mount makes it visible, show works only while mounted, hide keeps the mount, and
 * unmount clears both visibility and mount. The companion measures a fragment's view height,
 * reports it to the main bridge as the CARDS layout position and stores it as headerViewHeight,
 * using the global DependencyProvider instances.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.presentation.extensions.observeHeight
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setComponentLayoutPosition
import at.privatra.sdk.bluecodesdk.rust.dtos.CustomLayoutComponent
import at.privatra.sdk.bluecodesdk.rust.dtos.LayoutComponent
import at.privatra.sdk.bluecodesdk.rust.dtos.LayoutPositionDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toDpi
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal class LayoutHandler(private val uiStateRepository: UiStateRepository) : EventHandler {

    companion object {

        /**
         * Each onStart calls observeHeight again if the fragment has a view; with no view yet,
         * nothing is observed for that start. Heights pass through toDpi before being sent and
         * stored.
         */
        fun observeHeaderViewHeight(fragment: Fragment) {
            fragment.lifecycle.addObserver(object: DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    fragment.view?.observeHeight {
                        val dto = LayoutPositionDto(LayoutComponent.CARDS, it.toDpi)
                        setComponentLayoutPosition(DependencyProvider.bridgeEventHandler.mainBridge.bridge, dto.toJson())
                        DependencyProvider.uiStateRepository.headerViewHeight.value = (it.toDpi)
                    }
                }
            })
        }
    }

    /**
     * A flag is true between a mount and the next unmount event for that component, and only it
     * gates show events.
     */
    private var headerMounted = false
    private var footerMounted = false

    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent
    ): Boolean {
        when (event) {
            is BridgeEvent.SetComponentLayoutSize -> {
                val height = event.payload.height

                // Only CARDS sizes with a non-null height are stored; other sizes are dropped but
                // still count as handled.
                if (event.payload.id == LayoutComponent.CARDS && height != null) {
                    uiStateRepository.cardViewHeight.value = height
                }
            }
            is BridgeEvent.MountCustomLayoutComponent -> {
                // Mounting makes the component visible at once, without a separate show event.
                when (event.payload.component) {
                    CustomLayoutComponent.HEADER -> {
                        headerMounted = true
                        uiStateRepository.headerViewIsVisible.value = true
                    }
                    CustomLayoutComponent.FOOTER -> {
                        footerMounted = true
                        uiStateRepository.footerViewIsVisible.value = true
                    }
                    else -> {}
                }
            }
            is BridgeEvent.ShowCustomLayoutComponent -> {
                // A show before a mount, or after an unmount, does nothing, so the component stays
                // hidden.
                when (event.payload.component) {
                    CustomLayoutComponent.FOOTER -> {
                        if (footerMounted) uiStateRepository.footerViewIsVisible.value = true
                    }
                    CustomLayoutComponent.HEADER -> {
                        if (headerMounted) uiStateRepository.headerViewIsVisible.value = true
                    }
                    else -> {}
                }
            }
            is BridgeEvent.HideCustomLayoutComponent -> {
                // Hiding leaves the mounted flag set, so a later show can bring the component
                // back.
                when (event.payload.component) {
                    CustomLayoutComponent.HEADER -> uiStateRepository.headerViewIsVisible.value = false
                    CustomLayoutComponent.FOOTER -> uiStateRepository.footerViewIsVisible.value = false
                    else -> {}
                }
            }
            is BridgeEvent.UnmountCustomLayoutComponent -> {
                // After an unmount, show events are ignored until the next mount.
                when (event.payload.component) {
                    CustomLayoutComponent.HEADER -> {
                        uiStateRepository.headerViewIsVisible.value = false
                        headerMounted = false
                    }
                    CustomLayoutComponent.FOOTER -> {
                        uiStateRepository.footerViewIsVisible.value = false
                        footerMounted = false
                    }
                    else -> {}
                }
            }
            else -> return false
        }
        // Any of the five layout event types counts as handled, even when its component matches
        // neither HEADER nor FOOTER.
        return true
    }
}
