/*
 * Handles two bridge events, a PIN change and an action authorization request, by calling the
 * wrapper and replying through NativeJsBridge on the main context's bridge. handle returns true
 * once it has replied and false for any other event; the local context is never used.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.SetNewPinResultDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

import timber.log.Timber

internal class AuthorizationHandler (
    val wrapper: BCWrapper,
    val userRepository: UserRepository,
) : EventHandler {
    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent,
    ): Boolean {
        when (event) {
            is BridgeEvent.SetNewPin -> {
                Timber.d("Set New Pin")
                try {
                    // When changePin returns normally the bridge gets a true result, and any
                    // Throwable it throws is logged and reported as false instead.
                    wrapper.changePin(event.oldPin, event.newPin)
                    NativeJsBridge.setNewPinResult(mainContext.bridge, SetNewPinResultDto(true).toJson())
                } catch (exception: Throwable) {
                    Timber.e(exception, "Error changing pin")
                    NativeJsBridge.setNewPinResult(mainContext.bridge, SetNewPinResultDto(false).toJson())
                }
                return true
            }
            is BridgeEvent.RequestActionAuthorization -> {
                val actionId: String = event.payload
                val isVerified: Boolean
                try {
                    // activateBiometricsOngoing is a one-shot flag that is cleared before
                    // unlocking, so even if unlockToActivateBiometrics throws, the next request
                    // takes the plain unlock path.
                    if (userRepository.activateBiometricsOngoing) {
                        userRepository.activateBiometricsOngoing = false
                        isVerified = wrapper.unlockToActivateBiometrics(actionId)
                        // useBiometrics follows the verification outcome, so a failed check leaves
                        // biometrics off.
                        userRepository.useBiometrics = isVerified
                    } else {
                        isVerified = wrapper.unlock(actionId)
                    }
                } catch (_: Exception) {
                    // A thrown Exception is reported as not authorized, and the host config is
                    // still sent, exactly as on the normal path below.
                    NativeJsBridge.isActionAuthorized(mainContext.bridge, false)
                    NativeJsBridge.setSdkHostConfig(mainContext.bridge, wrapper.getSdkHostConfig().toJson())
                    return true
                }
                NativeJsBridge.isActionAuthorized(mainContext.bridge, isVerified)
                NativeJsBridge.setSdkHostConfig(mainContext.bridge, wrapper.getSdkHostConfig().toJson())
                return true
            }
            else -> {}
        }

        return false
    }

}
