package at.privatra.sdk.bluecodesdk.business.uistate

import at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce.AppLifecycleObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class UiStateRepositoryImpl(
    appLifecycleObserver: AppLifecycleObserver,
    coroutineScope: CoroutineScope,
    mainCoroutineScope: CoroutineScope
) : UiStateRepository {
    /**
     * A single place to handle the functions that the privatraSDK requires access to. Also events and notifications.
     */
    override var uiAction = MutableSharedFlow<UiAction>()
    /**
     * Zero and false mean "not yet reported"; these defaults are written back on each return to
     * foreground, so keep both places in sync.
     */
    override val headerViewHeight = MutableStateFlow(0)
    override val cardViewHeight = MutableStateFlow(0)
    override val vasIsVisible = MutableStateFlow(false)
    override var vasMounted = MutableStateFlow(false)
    /**
     * Event flows below have no replay and are not reset on foreground; an emission with no
     * collector is dropped.
     */
    override val canPayVas = MutableSharedFlow<Boolean>()
    override val vasSDKLockedTrigger = MutableSharedFlow<Unit>()
    override val vasDeepLinkTrigger = MutableSharedFlow<String>()
    override var isVasFullscreenEnabled = MutableStateFlow(false)
    override var isVasFullscreen = MutableStateFlow(false)
    override var setVasFullscreen = MutableSharedFlow<Boolean>()
    override var vasDragHandlerHeight = MutableStateFlow(0)
    override val headerViewIsVisible = MutableStateFlow(false)
    override val footerViewIsVisible = MutableStateFlow(false)

    init {
        // This collection runs as long as coroutineScope does; the repository never cancels it.
        coroutineScope.launch {
            // Only true values pass, so going to the background leaves every value unchanged.
            appLifecycleObserver.isForeground.filter { it } // only check on becoming active
                .collect {
                    // app got to foreground, reset old height values etc as they could be outdated
                    headerViewHeight.value = 0
                    cardViewHeight.value = 0
                    vasIsVisible.value = false // will get informed via property if true
                    vasMounted.value = false // will get informed via property if true
                    isVasFullscreenEnabled.value = false
                    isVasFullscreen.value = false
                    vasDragHandlerHeight.value = 0
                    headerViewIsVisible.value = false
                    footerViewIsVisible.value = false
                }
        }

        mainCoroutineScope.launch {
            isVasFullscreen.collect {
                // don't do something
            }
        }
    }
}
