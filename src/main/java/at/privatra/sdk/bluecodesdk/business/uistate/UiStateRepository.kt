/*
 * Declares the shared UI state contract, where state flows keep current values such as view
 * heights and visibility, and shared flows carry one-off events such as UI actions and triggers.
 */
package at.privatra.sdk.bluecodesdk.business.uistate

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

internal interface UiStateRepository {
    /**
     * Declared var, so an implementation may swap the flow instance, and collectors holding the
     * old reference would then miss later emissions.
     */
    var uiAction: MutableSharedFlow<UiAction>
    val headerViewHeight: MutableStateFlow<Int>
    val cardViewHeight: MutableStateFlow<Int>
    val vasIsVisible: MutableStateFlow<Boolean>
    var vasMounted: MutableStateFlow<Boolean>
    val canPayVas: MutableSharedFlow<Boolean>
    val vasSDKLockedTrigger: MutableSharedFlow<Unit>
    val vasDeepLinkTrigger: MutableSharedFlow<String>
    var isVasFullscreenEnabled: MutableStateFlow<Boolean>
    var isVasFullscreen: MutableStateFlow<Boolean>
    var setVasFullscreen: MutableSharedFlow<Boolean>
    var vasDragHandlerHeight: MutableStateFlow<Int>
    val headerViewIsVisible: MutableStateFlow<Boolean>
    val footerViewIsVisible: MutableStateFlow<Boolean>
}
