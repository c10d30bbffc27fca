/*
 * Resets the token manager when the page asks.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import timber.log.Timber

/**
 * Resets the wallet; the reset callback reports success to the page.
 */
internal class ResetHandler(private val bcWrapper: BCWrapper) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.ResetPrivatra) return false
        try {
            // Only failure is reported here: when reset throws, the page gets false on the main
            // bridge.
            bcWrapper.tokenManager.reset()
        } catch (e: Exception) {
            Timber.e(e, "Reset failed.")
            NativeJsBridge.resetPrivatraSuccessful(mainBridge.bridge, false)
        }
        return true
    }
}
