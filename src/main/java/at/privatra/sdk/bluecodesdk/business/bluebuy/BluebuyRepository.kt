/*
 * Declares the Bluetooth vending-machine purchase API. Callers scan for machines, connect with a
 * machine's ssid and code, pick a product, then approve or cancel the payment. Each outcome comes
 * back asynchronously as an Event on the event flow rather than as a return value.
 */
package at.privatra.sdk.bluecodesdk.business.bluebuy

import at.privatra.sdk.bluecodesdk.rust.dtos.VendingMachineErrorTypes
import at.privatra.sdk.bluetooth.BCVendingMachine
import kotlinx.coroutines.flow.Flow

/**
 * Buying from a vending machine over Bluetooth: scan, connect, choose a product, pay.
 */
internal interface BluebuyRepository {
    val event: Flow<Event>

    fun approvePayment(barcode: String)

    fun cancelPayment()

    suspend fun connect(ssid: String, code: String)

    suspend fun disconnect()

    suspend fun startScanForVendingMachines()

    suspend fun stopScanForVendingMachines()

    suspend fun didSelectProduct(productId: String)

    /**
     * Each event that refers to a particular machine carries its BCVendingMachine. The disconnect
     * event carries nothing, so it is a single object.
     */
    sealed class Event {
        class DidFindVendingMachine(val vendingMachine: BCVendingMachine) : Event()
        class DidConnectToVendingMachine(val vendingMachine: BCVendingMachine) : Event()
        object DidDisconnectFromVendingMachine : Event()
        class DidReceiveVendingMachinePaymentRequest(val vendingMachine: BCVendingMachine) : Event()
        class DidReceiveVendingMachinePaymentResult(val error: VendingMachineErrorTypes?) : Event()
        class DidReceiveVendingMachineError(val error: VendingMachineErrorTypes) : Event()
    }
}
