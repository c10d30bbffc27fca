/*
 * Handles unlock requests from the bridge. A PIN is passed on to the PIN use case, while a
 * biometric unlock is tried on the current activity and its outcome is reported to the main
 * bridge. A failed biometric attempt also turns biometrics off for the user and resends the host
 * config.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.EnterPinUseCase
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal class EnterPinHandler(
    private val wrapper: BCWrapper,
    private val userRepository: UserRepository,
    private val enterPinUseCase: EnterPinUseCase,
) : EventHandler {
    override suspend fun handle(mainContext: NativeJsBridge, localContext: NativeJsBridge, event: BridgeEvent): Boolean =
        when (event) {
            is BridgeEvent.EnterPin -> {
                val pin = event.payload
                enterPinUseCase(mainContext, pin)
                true
            }

            is BridgeEvent.UnlockWithBiometrics -> {
                // Null when no activity is available or the wrapper gives no result. Any exception
                // becomes false and is treated as a failed attempt.
                val result =
                    try {
                        val fragmentActivity: FragmentActivity? = DependencyProvider.activity?.get()
                        fragmentActivity?.let {
                            wrapper.unlockWithBiometrics(it)
                        }
                    } catch (e: Exception) {
                        false
                    }
                when (result) {
                    true -> NativeJsBridge.unlockSuccessful(mainContext.bridge)
                    false -> {
                        // Any failure, including a thrown exception, disables biometrics. The
                        // bridge then gets a fresh host config and the current lock state.
                        userRepository.useBiometrics = false
                        // Biometrics has been turned off in the sdk
                        NativeJsBridge.setSdkHostConfig(mainContext.bridge, wrapper.getSdkHostConfig().toJson())
                        NativeJsBridge.setSdkUnlocked(mainContext.bridge, wrapper.isUnlocked())
                    }

                    null -> {
                        // no activity available or no biometric result
                        NativeJsBridge.setSdkUnlocked(mainContext.bridge, wrapper.isUnlocked())
                    }
                }
                true
            }

            else -> false
        }
}
