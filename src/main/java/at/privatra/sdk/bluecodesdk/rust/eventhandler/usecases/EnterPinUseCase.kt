package at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

/**
 * Unlocks with the PIN and tells the page the outcome, with the host config that carries the failed attempts.
 */
internal class EnterPinUseCase(private val bcWrapper: BCWrapper) {

    suspend operator fun invoke(bridge: NativeJsBridge?, pin: String): Boolean {
        val unlocked = bcWrapper.unlock(pin)
        bridge?.let {
            if (unlocked) NativeJsBridge.unlockSuccessful(it.bridge) else NativeJsBridge.unlockFailed(it.bridge)
            NativeJsBridge.setSdkHostConfig(it.bridge, bcWrapper.getSdkHostConfig().toJson())
        }
        return unlocked
    }
}
