/*
 * Pushes the connectivity state to the main bridge on every change while init's job runs, and
 * answers explicit requests on the bridge that asked.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.presentation.viewservices.network.AppNetworkObserver
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Tells the page whether the device is online, when asked and whenever it changes.
 */
internal class NetworkHandler(
    private val appNetworkObserver: AppNetworkObserver,
    private val mainCoroutineScope: CoroutineScope,
) : EventHandler {
    private var job: Job? = null

    override fun init(mainBridge: NativeJsBridge) {
        // Only one collecting job lives at a time: a second init cancels the first before starting
        // a new one.
        job?.cancel()
        job = mainCoroutineScope.launch {
            appNetworkObserver.isNetworkConnected.collect {
                // Each emission only triggers a push; the value sent is read from
                // networkConnectedDto, not taken from the emitted value.
                NativeJsBridge.setNetworkConnectivityType(mainBridge.bridge, appNetworkObserver.networkConnectedDto)
            }
        }
    }

    /**
     * Stops the pushes so mainBridge gets no further updates; a later init starts them again.
     */
    override fun dispose() {
        job?.cancel()
        job = null
    }

    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.RequestNetworkConnectivityType) return false
        // The answer goes to the sending bridge, which may differ from the main bridge that
        // receives the pushes.
        NativeJsBridge.setNetworkConnectivityType(activityBridge.bridge, appNetworkObserver.networkConnectedDto)
        return true
    }
}
