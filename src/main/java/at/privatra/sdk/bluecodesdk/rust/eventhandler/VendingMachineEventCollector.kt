/*
 * Turns each repository event into a DTO, serializes it to JSON and pushes it through the matching
 * NativeJsBridge call. Every branch targets the handler's localBridge when it is set and
 * mainBridge otherwise. Both are read at the moment of emission, so a newly handled bridge event
 * redirects all later replies. A Bluetooth-disabled error also resends the SDK host config.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.bluebuy.BluebuyRepository
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.VendingMachineErrorTypes
import at.privatra.sdk.bluecodesdk.rust.dtos.VendingMachinePaymentResultDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toPaymentDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

import kotlinx.coroutines.flow.FlowCollector

internal class VendingMachineEventCollector(private val handler: BluebuyHandler) :
    FlowCollector<BluebuyRepository.Event> {

    /**
     * Forwards repository events to the local bridge, falling back to the main bridge.
     */
    override suspend fun emit(value: BluebuyRepository.Event) {
        val result: String
        when (value) {
            is BluebuyRepository.Event.DidFindVendingMachine -> {
                // toDto can yield null, in which case nothing is sent, and only the device part of
                // the DTO is serialized.
                value.vendingMachine.toDto()?.also {
                    NativeJsBridge.didFindVendingMachine((handler.localBridge ?: handler.mainBridge).bridge, it.device.toJson())
                }
            }
            is BluebuyRepository.Event.DidConnectToVendingMachine -> {
                // Unlike the discovery branch, the whole DTO is serialized here.
                value.vendingMachine.toDto()?.also {
                    NativeJsBridge.didConnectToVendingMachine((handler.localBridge ?: handler.mainBridge).bridge, it.toJson())
                }
            }
            // This event carries no payload, so only the notification is sent.
            BluebuyRepository.Event.DidDisconnectFromVendingMachine -> {
                NativeJsBridge.didDisconnectFromVendingMachine((handler.localBridge ?: handler.mainBridge).bridge)
            }
            is BluebuyRepository.Event.DidReceiveVendingMachinePaymentRequest -> {
                // result is a val without an initializer, which compiles because each of the three
                // branches that use it assigns it exactly once.
                result = value.vendingMachine.toPaymentDto().toJson()

                NativeJsBridge.didReceiveVendingMachinePaymentRequest((handler.localBridge ?: handler.mainBridge).bridge, result)
            }
            is BluebuyRepository.Event.DidReceiveVendingMachinePaymentResult -> {
                // The payment result passed to the page wraps nothing but the event's error value.
                result = VendingMachinePaymentResultDto(value.error).toJson()

                NativeJsBridge.didReceiveVendingMachinePaymentResult((handler.localBridge ?: handler.mainBridge).bridge, result)
            }
            is BluebuyRepository.Event.DidReceiveVendingMachineError -> {
                result = value.error.toDto().toJson()

                NativeJsBridge.didReceiveVendingMachineError((handler.localBridge ?: handler.mainBridge).bridge, result)
                // Besides the error report, the host config from the wrapper is pushed to the same
                // bridge.
                if (value.error == VendingMachineErrorTypes.BLUETOOTH_DISABLED) {
                    NativeJsBridge.setSdkHostConfig((handler.localBridge ?: handler.mainBridge).bridge, handler.wrapper.getSdkHostConfig().toJson())
                }
            }
        }
    }
}
