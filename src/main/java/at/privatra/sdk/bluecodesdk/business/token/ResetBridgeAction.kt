/*
 * Clears the user repository and resynchronizes the main bridge with the new state: unlock flag,
 * host config, a closed bottom sheet, then a success report whose bridge call depends on
 * forSecurityReason.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import timber.log.Timber

internal suspend fun ResetBridgeAction(wrapper: BCWrapper, forSecurityReason: Boolean) {
    try {
        wrapper.userRepository.reset()

        // Read after the reset, so the bridge receives the post-reset unlock state.
        NativeJsBridge.setSdkUnlocked(wrapper.bridgeEventHandler.mainBridge.bridge, wrapper.isUnlocked())
        NativeJsBridge.setSdkHostConfig(
            wrapper.bridgeEventHandler.mainBridge.bridge,
            wrapper.getSdkHostConfig().toJson()
        )

        wrapper.bridgeEventHandler.handleEvent(
            wrapper.bridgeEventHandler.mainBridge,
            BridgeEvent.CloseBottomSheet
        )

        if (forSecurityReason) {
            NativeJsBridge.resetPrivatraForSecurityReasonSuccessful(
                wrapper.bridgeEventHandler.mainBridge.bridge,
                true
            )
        } else {
            NativeJsBridge.resetPrivatraSuccessful(
                wrapper.bridgeEventHandler.mainBridge.bridge,
                true
            )
        }
    } catch (t: Throwable) {
        // Failures are only logged: no success call is sent and earlier steps are not undone.
        Timber.e(t, "Error Resetting")
    }
}
