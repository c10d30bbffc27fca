/*
 * Registers the wallet with a PIN, stores the biometrics choice on success, and reports to the
 * given bridge when one is passed.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

/**
 * Registers the wallet with the PIN for the configured SDK host and tells the page whether it worked.
 */
internal class SetupPinUseCase(
    private val bcWrapper: BCWrapper,
    private val userRepository: UserRepository,
    private val settingsRepository: SettingsRepository,
) {

    /**
     * Returns whether registration worked; with a null bridge the caller learns the outcome only
     * from this value.
     */
    suspend operator fun invoke(
        bridgeEventHandler: NativeJsBridge?,
        pinCode: String,
        enableBiometrics: Boolean = false,
        isSlot2Pin: Boolean = false,
    ): Boolean {
        val config = settingsRepository.config
        // A null sdkHost is passed as an empty string.
        val registered = bcWrapper.setupPin(pinCode, config.sdkHost.orEmpty(), config.hostAppUserId)
        // The biometrics setting changes only on success; a failed setup keeps the previous value.
        if (registered) userRepository.useBiometrics = enableBiometrics
        bridgeEventHandler?.let {
            if (registered) {
                // On success the page gets the SDK state value first and then the host config.
                NativeJsBridge.setupPinComplete(it.bridge, bcWrapper.getSdkState().value)
                NativeJsBridge.setSdkHostConfig(it.bridge, bcWrapper.getSdkHostConfig().toJson())
            } else {
                NativeJsBridge.setupPinFailed(it.bridge)
            }
        }
        return registered
    }
}
