/*
 * Routes vending machine bridge events to the repository and sends repository events back to the
 * page through a VendingMachineEventCollector. Collection starts during construction on the given
 * scope. The collector reads mainBridge and localBridge from this handler at emit time, so init
 * must set mainBridge before anything is emitted while localBridge is still null; otherwise
 * reading the lateinit property throws.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.bluebuy.BluebuyRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BluebuyHandler(private val blueBuyRepository: BluebuyRepository,
    val wrapper: BCWrapper,
    mainCoroutineScope: CoroutineScope) : EventHandler {
    /**
     * Set only by init and used by the collector whenever localBridge is null.
     */
    lateinit var mainBridge: NativeJsBridge
    /**
     * Stays null until the first handled event, then holds the local context of the most recent
     * handled event, so later replies go there.
     */
    var localBridge: NativeJsBridge? = null

    init {
        mainCoroutineScope.launch {
            blueBuyRepository.event.collect(VendingMachineEventCollector(this@BluebuyHandler))
        }
    }

    override fun init(mainContext: NativeJsBridge) {
        this.mainBridge = mainContext
    }

    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent
    ): Boolean {

        when (event) {
            is BridgeEvent.StartScanForVendingMachine -> {
                blueBuyRepository.startScanForVendingMachines()
            }
            is BridgeEvent.StopScanForVendingMachine -> {
                blueBuyRepository.stopScanForVendingMachines()
            }
            is BridgeEvent.ConnectToVendingMachine -> {
                blueBuyRepository.connect(
                    event.payload.ssid,
                    event.payload.barcode ?: ""
                )
            }
            is BridgeEvent.DisconnectFromVendingMachine -> {
                blueBuyRepository.disconnect()
            }
            is BridgeEvent.DidSelectProductFromVendingMachine -> {
                blueBuyRepository.didSelectProduct(event.payload.uniqueId)
            }
            is BridgeEvent.CancelVendingMachinePayment -> {
                blueBuyRepository.cancelPayment()
            }
            is BridgeEvent.ApproveVendingMachinePayment -> {
                blueBuyRepository.approvePayment(event.payload.barcode)
            }
            else -> return false
        }

        // Only reached for handled events, because unknown events return false above without
        // changing localBridge.
        this.localBridge = localContext

        return true
    }

}
