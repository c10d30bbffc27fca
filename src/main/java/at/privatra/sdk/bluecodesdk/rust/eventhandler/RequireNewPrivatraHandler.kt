/*
 * Handles the bridge's request for new codes by locking the wrapper, pushing a refreshed host
 * config to the main bridge and firing the UI's locked trigger. Any other event returns false to
 * report that it was not handled.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal class RequireNewPrivatraHandler(
    private val bcWrapper: BCWrapper,
    private val uiStateRepository: UiStateRepository,
) : EventHandler {

    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent
    ): Boolean {
        when (event) {
            is BridgeEvent.RequireNewBluecodes -> {
                bcWrapper.lock()
                // Runs after lock(), so the config is read only once the wrapper is locked. Only
                // the main bridge is updated here, not the local one.
                NativeJsBridge.setSdkHostConfig(mainContext.bridge, bcWrapper.getSdkHostConfig().toJson())
                uiStateRepository.vasSDKLockedTrigger.emit(Unit)
                return true
            }
            else -> {}
        }
        return false
    }

}
