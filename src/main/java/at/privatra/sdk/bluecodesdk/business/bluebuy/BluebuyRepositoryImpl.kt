/*
 * Turns callbacks from a Bluetooth vending-machine manager, and from each machine it finds, into
 * events on one coroutine flow. The state they share is the list of machines from the latest scan
 * and a state flow holding the connected machine. connect looks up a machine in that list by ssid
 * and then waits for didConnect to publish it. Product selection and approvePayment act only on
 * the connected machine. Disconnect and drop callbacks, and each new scan, go through
 * resetConnection, which clears both pieces of state, so a fresh scan is needed before connecting
 * again.
 */
package at.privatra.sdk.bluecodesdk.business.bluebuy

import at.privatra.sdk.bluecodesdk.business.models.BCUiBluetoothNotAvailableError
import at.privatra.sdk.bluecodesdk.business.models.BCUiVendingMachineNotFoundError
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.rust.dtos.VendingMachineErrorTypes
import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.bluetooth.BCVendingMachine
import at.privatra.sdk.bluetooth.BCVendingMachineProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull

internal class BluebuyRepositoryImpl(
    private val bluetoothManager: BCBluetoothManager,
    private val coroutineScope: CoroutineScope
) : BluebuyRepository,
    BCBluetoothManager.BCBluetoothManagerCallback,
    BCVendingMachine.BCVendingMachineConnectionCallback,
    BCVendingMachine.BCVendingMachineProductCallback,
    KoinComponent {

    /**
     * No replay or buffer is configured, so events emitted while nothing collects are dropped, and
     * emit suspends until collectors take the value.
     */
    private val events: MutableSharedFlow<BluebuyRepository.Event> = MutableSharedFlow()
    override val event: Flow<BluebuyRepository.Event> = events
    private var vendingMachines: List<BCVendingMachine> = listOf()
    private val connectedMachine: MutableStateFlow<BCVendingMachine?> = MutableStateFlow(null)

    init {
        // Registering here routes didFindVendingMachine, didFinishScanForVendingMachines and
        // onBluetoothPermissionMissing to this instance.
        bluetoothManager.setCallback(this)
    }

    override fun approvePayment(barcode: String) {
        val machine = connectedMachine.value
        if (machine != null) {
            // Payment is finalized with the connected machine's own token; without a connected
            // machine, the caller gets a connection-failure event instead.
            machine.finalizePayment(machine.token, barcode)
        } else {
            coroutineScope.launch {
                events.emit(
                    BluebuyRepository.Event.DidReceiveVendingMachineError(
                        VendingMachineErrorTypes.BLUETOOTH_CONNECTION_FAILED
                    )
                )
            }
        }
    }

    override fun cancelPayment() {
        coroutineScope.launch(Dispatchers.IO) {
            // connectedMachine.value is read separately for each call, so a reset that lands
            // between the two reads skips the disconnect.
            connectedMachine.value?.cancelPayment()
            connectedMachine.value?.disconnect()
        }
    }

    override suspend fun connect(ssid: String, code: String) {
        withContext(Dispatchers.IO) {
            try {
                // Only machines from the latest scan are searched; a miss throws, and the catch
                // below reports it as BLUETOOTH_CONNECTION_FAILED.
                val machine =
                    vendingMachines.find { vendingMachine -> vendingMachine.ssid == ssid }
                        ?: throw BCUiVendingMachineNotFoundError
                machine.connect(code)
                // Wait until didConnect publishes this machine as the connected one
                withTimeout(30_000L) {
                    // A state flow never completes, so this suspends until the published machine
                    // has the requested ssid; a null value or another machine keeps it waiting.
                    connectedMachine
                        .firstOrNull { connectedMachineValue -> connectedMachineValue?.ssid == machine.ssid }
                }
            } catch (e: Exception) {
                events.emit(
                    BluebuyRepository.Event.DidReceiveVendingMachineError(
                        VendingMachineErrorTypes.BLUETOOTH_CONNECTION_FAILED
                    )
                )
            }
        }
    }

    override fun didConnect(vendingMachine: BCVendingMachine?, error: Exception?) {
        coroutineScope.launch {
            if (error != null || vendingMachine == null) {
                events.emit(
                    BluebuyRepository.Event.DidReceiveVendingMachineError(
                        VendingMachineErrorTypes.BLUETOOTH_CONNECTION_FAILED
                    )
                )
            } else {
                // The machine is stored before the event is emitted, so collectors reacting to
                // DidConnectToVendingMachine can already pay or select products.
                connectedMachine.value = vendingMachine
                events.emit(BluebuyRepository.Event.DidConnectToVendingMachine(vendingMachine))
            }
        }
    }

    override fun didDisconnect(vendingMachine: BCVendingMachine?, error: Exception?) {
        error?.let {
            // An error with a known machine is reported as PAYMENT_FAILED, and one without a
            // machine as BLUETOOTH_CONNECTION_FAILED; a disconnect without an error emits no error
            // event.
            val errorType = if (vendingMachine != null) {
                VendingMachineErrorTypes.PAYMENT_FAILED
            } else {
                VendingMachineErrorTypes.BLUETOOTH_CONNECTION_FAILED
            }

            coroutineScope.launch {
                events.emit(BluebuyRepository.Event.DidReceiveVendingMachineError(errorType))
            }
        }
        // The state is reset even without an error, which also empties the scanned list.
        resetConnection()
    }

    override fun didDropProduct(vendingMachine: BCVendingMachine?, error: Exception?) {
        coroutineScope.launch {
            // A null error type in the result event means the product dropped successfully.
            val errorType = if (error != null) {
                VendingMachineErrorTypes.PAYMENT_FAILED
            } else {
                null
            }
            events.emit(BluebuyRepository.Event.DidReceiveVendingMachinePaymentResult(errorType))
        }
        resetConnection()
    }

    override fun didFindVendingMachine(vendingMachine: BCVendingMachine?) {
        vendingMachine?.let {
            // A new list is built and then swapped in, and equality decides duplicates, so a
            // machine reported twice gets its callbacks and event only once.
            val machines = vendingMachines.toMutableList()
            if (!machines.contains(vendingMachine)) {
                vendingMachine.setConnectionCallback(this)
                vendingMachine.setProductCallback(this)
                machines.add(vendingMachine)
                vendingMachines = machines

                coroutineScope.launch {
                    events.emit(BluebuyRepository.Event.DidFindVendingMachine(vendingMachine))
                }
            }
        }
    }

    override fun didFinishScanForVendingMachines(
        scannedMachines: List<BCVendingMachine?>?,
        error: Exception?
    ) {
        // A null result leaves the current list as it is, and the error is not used; otherwise the
        // list is replaced, dropping machines found earlier that are missing now.
        val newList = scannedMachines?.filterNotNull()
        newList?.let {
            newList.forEach {
                it.setConnectionCallback(this)
                it.setProductCallback(this)
            }
            vendingMachines = newList
        }
    }

    override suspend fun disconnect() {
        // This does nothing when no machine is connected; the state is cleared only when
        // didDisconnect arrives.
        connectedMachine.value?.disconnect()
    }

    override fun onBluetoothPermissionMissing(missingPermissions: Array<out String>?) {
        // Any missing permission is reported as BLUETOOTH_DISABLED, and the array's contents are
        // not examined.
        coroutineScope.launch {
            events.emit(
                BluebuyRepository.Event.DidReceiveVendingMachineError(
                    VendingMachineErrorTypes.BLUETOOTH_DISABLED
                )
            )
        }
    }

    override fun requestPayment(vendingMachine: BCVendingMachine?, error: Exception?) {
        coroutineScope.launch {
            // An error wins over the machine; with neither an error nor a machine, nothing is
            // emitted.
            if (error != null) {
                events.emit(
                    BluebuyRepository.Event.DidReceiveVendingMachineError(
                        VendingMachineErrorTypes.PAYMENT_ERROR
                    )
                )
            } else if (vendingMachine != null) {
                events.emit(BluebuyRepository.Event.DidReceiveVendingMachinePaymentRequest(vendingMachine))
            }
        }
    }

    override suspend fun startScanForVendingMachines() {
        // The check runs before the reset, so existing state survives when the hardware has no
        // Bluetooth.
        if (!bluetoothManager.hardwareSupportsBluetooth()) throw BCUiBluetoothNotAvailableError

        resetConnection()
        bluetoothManager.startScanForVendingMachines()
    }

    override suspend fun didSelectProduct(productId: String) {
        val machine = connectedMachine.value
        val products = machine?.products
        // Ids are compared as strings: a uniqueId whose toString is "42" matches productId "42",
        // and a null uniqueId becomes "null".
        val product: BCVendingMachineProduct? = products?.find { it?.uniqueId.toString() == productId }
        if (product != null) {
            machine?.didSelectProduct(product)
        } else {
            // A missing connection and an unknown product are both reported as
            // BLUETOOTH_CONNECTION_FAILED.
            events.emit(
                BluebuyRepository.Event.DidReceiveVendingMachineError(
                    VendingMachineErrorTypes.BLUETOOTH_CONNECTION_FAILED
                )
            )
        }
    }

    override suspend fun stopScanForVendingMachines() {
        bluetoothManager.stopScanForVendingMachines()
    }

    private fun resetConnection() {
        // The disconnect event is emitted only if a machine was connected; it is launched, so it
        // can arrive after the state below is already cleared.
        if (connectedMachine.value != null) {
            coroutineScope.launch {
                events.emit(BluebuyRepository.Event.DidDisconnectFromVendingMachine)
            }
        }

        connectedMachine.value = null
        vendingMachines = listOf()
    }
}
