/*
 * Locks the wallet on the page's request and pushes the new lock state and host config to the main
 * bridge.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

/**
 * The page asks to lock the wallet.
 */
internal class RequestLockSdkHandler(
    private val bcWrapper: BCWrapper,
    private val uiStateRepository: UiStateRepository,
) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.RequestLockSdk) return false
        bcWrapper.lock()
        // isUnlocked is read after lock, so the page gets the state the wrapper reports rather
        // than an assumed false.
        NativeJsBridge.setSdkUnlocked(mainBridge.bridge, bcWrapper.isUnlocked())
        NativeJsBridge.setSdkHostConfig(mainBridge.bridge, bcWrapper.getSdkHostConfig().toJson())
        // The VAS locked trigger is emitted only after the page has been updated.
        uiStateRepository.vasSDKLockedTrigger.emit(Unit)
        return true
    }
}
