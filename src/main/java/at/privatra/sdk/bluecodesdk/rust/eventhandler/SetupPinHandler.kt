/*
 * Passes a PIN setup event, with its PIN and biometrics flag, to SetupPinUseCase using the main
 * bridge, and reports it handled. Other events return false.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.SetupPinUseCase

internal class SetupPinHandler(
    private val setupPinUseCase: SetupPinUseCase,
) : EventHandler {

    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent
    ): Boolean {
        when (event) {
            is BridgeEvent.SetupPin -> {
                // The local bridge is not passed on to the use case.
                setupPinUseCase(mainContext, event.pin, event.enableBiometrics)
                return true
            }
            else -> {}
        }
        return false
    }
}
