/*
 * Runs vending-machine purchases through BluebuyRepository against a VendingMachine object that
 * plays the other end of the Bluetooth link. Setup enables Bluetooth LE, grants scan and connect
 * permissions, initializes the SDK, registers the machine's serial and products with the backend,
 * and collects every repository event into a list on an IO coroutine. connectTo starts a scan,
 * injects a hand-built advertisement for the machine, waits for the found event and starts
 * connecting. Each test then lets the machine answer, or keeps it silent, and checks events, the
 * found machine's state and what the machine recorded.
 */
package at.privatra.sdk.bluetooth

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Looper
import at.privatra.sdk.PaymentHost
import at.privatra.sdk.bluecodesdk.WalletTest
import at.privatra.sdk.bluecodesdk.business.bluebuy.BluebuyRepository
import at.privatra.sdk.bluecodesdk.openWallet
import at.privatra.sdk.bluecodesdk.injection.KoinContext
import at.privatra.sdk.bluecodesdk.public_.BCUiSdk
import at.privatra.sdk.bluecodesdk.public_.models.BCUiConfig
import at.privatra.sdk.bluecodesdk.public_.models.BCUiEnvironment
import at.privatra.sdk.bluecodesdk.public_.models.BCUiLanguage
import at.privatra.sdk.sdkCall
import de.galdabex.f95.waitUntil
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vending.machine.VendingMachine
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The vending-machine purchase as the SDK's Bluebuy sheet drives it, with the machine stand-in on the other end. */
@RunWith(RobolectricTestRunner::class)
class BluetoothTest {
    @get:Rule
    val host = PaymentHost()

    /**
     * Getters rather than stored values, so each use reads the current application and its
     * Bluetooth adapter.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val adapter get() = app.getSystemService(BluetoothManager::class.java)!!.adapter
    private lateinit var bluebuy: BluebuyRepository
    /**
     * Filled from an IO coroutine while the test thread reads it, hence the copy-on-write list.
     */
    private val events = CopyOnWriteArrayList<BluebuyRepository.Event>()

    @Before
    fun theSdkWithBluetooth() {
        // The LE feature, both runtime permissions and an enabled adapter are all set up before
        // the SDK is initialized and the repository is fetched.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        BCUiSdk.initialize(app, BCUiConfig(sdkHost = "f95", sdkEnvironment = BCUiEnvironment.STAGING, supportedLanguages = listOf(BCUiLanguage.DE)))
        // Prices are split into euros and cents: Wasser is 1 and 20, i.e. 120 cents, and Brezel is
        // 1 and 80, i.e. 180 cents, which is the amount the product test expects after selecting
        // id 2.
        host.backend.addVendingMachine("F95-VM-1", "Kiosk Nord", JsonParser.parseString(
            """[{"id":1,"name":"Wasser","euro":1,"euro_cent":20,"image_url":""},{"id":2,"name":"Brezel","euro":1,"euro_cent":80,"image_url":""}]""") as JsonArray)
        // Takes the repository from the same Koin container the SDK uses, so its events are the
        // ones the SDK's own screens see.
        bluebuy = KoinContext.koin.get()
        CoroutineScope(Dispatchers.IO).launch { bluebuy.event.collect { events += it } }
    }

    /**
     * Waits for an event of type T and returns the earliest one collected; a later event of the
     * same type is never returned.
     */
    private inline fun <reified T : BluebuyRepository.Event> event(): T {
        waitUntil { events.any { it is T } }
        return events.filterIsInstance<T>().first()
    }

    /** Scans while the machine advertises the serial service with its data [channel 1, encrypted flag]; then connects. */
    private fun connectTo(encrypted: Boolean, paymentCode: String = "1234"): Pair<VendingMachine, BCVendingMachine> {
        // The scan must be running before the result is injected, because the shadow scanner's
        // single registered callback is where the result is delivered.
        sdkCall { bluebuy.startScanForVendingMachines() }
        // The device's name is the same serial registered with the backend in setup and passed to
        // connect below.
        val device = adapter.getRemoteDevice("F0:95:00:00:00:01").also { shadowOf(it).setName("F95-VM-1") }
        // BLE carries 128-bit UUIDs least significant byte first: writing the low half and then
        // the high half, each little-endian, gives the whole UUID byte-reversed.
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(VendingMachine.SERVICE.leastSignificantBits).putLong(VendingMachine.SERVICE.mostSignificantBits).array()
        // Each advertising structure starts with its length, which counts the type byte: 17 is 1
        // type byte plus a 16-byte UUID, and 19 adds the two data bytes, a channel of 1 and the
        // encrypted flag.
        val advertised = byteArrayOf(17, 0x07) + uuid + byteArrayOf(19, 0x21) + uuid + byteArrayOf(1, if (encrypted) 1 else 0)
        // parseFromBytes is not public API, so it is called by reflection to turn the raw bytes
        // into a ScanRecord.
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, advertised) as ScanRecord
        @Suppress("DEPRECATION")
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(device, record, -50, 0))
        // Advances the main looper ten seconds so any handling the scan result posted with a delay
        // runs before the found event is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val found = event<BluebuyRepository.Event.DidFindVendingMachine>().vendingMachine
        // The 250 passed here is what the encrypted test later reads back as the amount, and
        // "Kiosk Nord" as the merchant.
        val machine = VendingMachine(device, "Kiosk Nord", 250)
        // connect runs on its own IO coroutine because it does not return until the machine takes
        // part; the test waits only until the machine has been called, leaving each test to decide
        // whether it answers.
        CoroutineScope(Dispatchers.IO).launch { bluebuy.connect("F95-VM-1", paymentCode) }
        waitUntil { machine.called() }
        return machine to found
    }

    @Test
    fun aProductChosenInTheAppIsPaidAndDropped() {
        val (machine, vendingMachine) = connectTo(encrypted = false)
        machine.answer()
        event<BluebuyRepository.Event.DidConnectToVendingMachine>()
        // An unencrypted machine lets the user pick a product in the app once connected.
        assertEquals(BCVendingMachineState.APP_PRODUCT_SELECTION, vendingMachine.state)

        sdkCall { bluebuy.didSelectProduct("2") }
        event<BluebuyRepository.Event.DidReceiveVendingMachinePaymentRequest>()
        // Selecting product id 2 makes the machine request 180 cents, the Brezel price from setup.
        assertEquals(180, vendingMachine.amount)

        bluebuy.approvePayment("9501234567890")
        assertNull(event<BluebuyRepository.Event.DidReceiveVendingMachinePaymentResult>().error)
        assertEquals(BCVendingMachineState.VENDING_COMPLETE, vendingMachine.state)
        // The machine records the vend command for the selected id, and nothing else.
        assertEquals(listOf("VEND 2"), machine.vends())
    }

    @Test
    @Config(shadows = [WalletTest.RecordingWebView::class])
    fun aMachineOfferingProductsShowsThemPricedOnTheWalletsPage() {
        WalletTest.RecordingWebView.scripts.clear()
        val (_, page) = openWallet()
        val texts = """{"currencyDefault":"EUR","notificationPaymentChannelName":"Zahlungen","notificationPaymentChannelDescription":"Bezahlungen"}"""
        // Type 37 supplies per-language texts; currencyDefault lets the page show product prices
        // as 1.80 rather than as raw cents.
        page.postMessage("""{"type":37,"payload":{"de":$texts,"en":$texts}}""")
        val (machine, _) = connectTo(encrypted = false)
        machine.answer()
        // 180 cents must reach the page formatted as "1.80" beside the product name in the connect
        // script.
        waitUntil { WalletTest.RecordingWebView.scripts.any { "didConnectToVendingMachine" in it && "Brezel" in it && "1.80" in it } }
    }

    @Test
    fun anEncryptedMachineTakesThePaymentCodeOverItsKeyExchangeAndVends() {
        val (machine, vendingMachine) = connectTo(encrypted = true, paymentCode = "9501234567890")
        machine.answer()
        // An encrypted machine skips product selection: the payment code given to connect travels
        // over the key exchange, and the machine's own amount of 250 is charged.
        assertNull(event<BluebuyRepository.Event.DidReceiveVendingMachinePaymentResult>().error)
        assertEquals(listOf("9501234567890"), machine.paymentCodes())
        assertEquals(BCVendingMachineState.VENDING_COMPLETE, vendingMachine.state)
        assertEquals(250, vendingMachine.amount)
        assertEquals("Kiosk Nord", vendingMachine.merchant)
    }

    @Test
    fun aMachineThatNeverAnswersEndsInAConnectionError() {
        val (_, vendingMachine) = connectTo(encrypted = false)
        // The machine is never told to answer, so the connection first sits in TRYING_TO_CONNECT.
        waitUntil { vendingMachine.state == BCVendingMachineState.TRYING_TO_CONNECT }
        // Advancing the main looper twenty seconds lets the connection time out, after which the
        // state turns to an error and an error event is emitted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        waitUntil { vendingMachine.state == BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR }
        event<BluebuyRepository.Event.DidReceiveVendingMachineError>()
    }
}
