package at.privatra.sdk.bluetooth

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Looper
import at.privatra.sdk.PaymentHost
import at.privatra.sdk.bluecodesdk.business.bluebuy.BluebuyRepository
import at.privatra.sdk.bluecodesdk.injection.KoinContext
import at.privatra.sdk.bluecodesdk.public_.BCUiSdk
import at.privatra.sdk.bluecodesdk.public_.models.BCUiConfig
import at.privatra.sdk.bluecodesdk.public_.models.BCUiEnvironment
import at.privatra.sdk.bluecodesdk.public_.models.BCUiLanguage
import at.privatra.sdk.sdkCall
import at.privatra.sdk.sdkWait
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payment.backend.PaymentBackend
import java.time.Duration
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/** The vending-machine purchase as the SDK's Bluebuy sheet drives it; the test plays the machine over GATT. */
@RunWith(RobolectricTestRunner::class)
class BluetoothTest {
    @get:Rule
    val host = PaymentHost()

    private val app get() = RuntimeEnvironment.getApplication()
    private val adapter get() = app.getSystemService(BluetoothManager::class.java).adapter
    private lateinit var bluebuy: BluebuyRepository
    private val events = CopyOnWriteArrayList<BluebuyRepository.Event>()

    @Before
    fun aVendingMachineInRange() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        BCUiSdk.initialize(app, BCUiConfig(sdkHost = "f95", sdkEnvironment = BCUiEnvironment.STAGING, supportedLanguages = listOf(BCUiLanguage.DE)))
        host.backend.addVendingMachine("F95-VM-1", "Kiosk Nord", JsonParser.parseString(
            """[{"id":1,"name":"Wasser","euro":1,"euro_cent":20,"image_url":""},{"id":2,"name":"Brezel","euro":1,"euro_cent":80,"image_url":""}]""") as JsonArray)
        bluebuy = KoinContext.koin.get()
        CoroutineScope(Dispatchers.IO).launch { bluebuy.event.collect { events += it } }
    }

    private inline fun <reified T : BluebuyRepository.Event> event(): T {
        sdkWait { events.any { it is T } }
        return events.filterIsInstance<T>().first()
    }

    /** Scans; the machine advertises the UART service with its data [channel 1, not encrypted]. */
    private fun scanFindsTheMachine(): Pair<BluetoothDevice, at.privatra.sdk.bluetooth.BCVendingMachine> {
        sdkCall { bluebuy.startScanForVendingMachines() }
        val device = adapter.getRemoteDevice("F0:95:00:00:00:01").also { shadowOf(it).setName("F95-VM-1") }
        val uuid = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .putLong(BluetoothScanner.SERVICE_UUID.leastSignificantBits).putLong(BluetoothScanner.SERVICE_UUID.mostSignificantBits).array()
        val advertised = byteArrayOf(17, 0x07) + uuid + byteArrayOf(19, 0x21) + uuid + byteArrayOf(1, 0)
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, advertised) as ScanRecord
        @Suppress("DEPRECATION")
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(device, record, -50, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        return device to event<BluebuyRepository.Event.DidFindVendingMachine>().vendingMachine
    }

    private fun connectsOverGatt(device: BluetoothDevice): BluetoothGatt {
        CoroutineScope(Dispatchers.IO).launch { bluebuy.connect("F95-VM-1", "1234") }
        sdkWait { shadowOf(device).bluetoothGatts.isNotEmpty() }
        return shadowOf(device).bluetoothGatts.single()
    }

    private val tx = BluetoothGattCharacteristic(BluetoothScanner.TX_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
        addDescriptor(BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
    }

    private fun BluetoothGatt.machineSends(payload: String) {
        @Suppress("DEPRECATION")
        shadowOf(this).gattCallback.onCharacteristicChanged(this, tx, payload.toByteArray())
    }

    @Test
    fun aProductIsChosenPaidAndDropped() {
        val (device, machine) = scanFindsTheMachine()
        val gatt = connectsOverGatt(device)
        val service = BluetoothGattService(BluetoothScanner.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(tx)
            addCharacteristic(BluetoothGattCharacteristic(BluetoothScanner.RX_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        }
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).allowCharacteristicNotification(tx)
        shadowOf(gatt).notifyConnection(device.address)
        sdkWait { machine.state == BCVendingMachineState.CONNECTED }

        gatt.machineSends("HELLO")
        event<BluebuyRepository.Event.DidConnectToVendingMachine>()
        assertEquals(BCVendingMachineState.APP_PRODUCT_SELECTION, machine.state)

        sdkCall { bluebuy.didSelectProduct("2") }
        event<BluebuyRepository.Event.DidReceiveVendingMachinePaymentRequest>()
        assertEquals(180, machine.amount)

        bluebuy.approvePayment("9501234567890")
        sdkWait { machine.state == BCVendingMachineState.PAYMENT_DONE }
        assertArrayEquals(Base64.getDecoder().decode(PaymentBackend.vendOrder(2)), shadowOf(gatt).latestWrittenBytes)

        gatt.machineSends("DROPPED 2")
        assertNull(event<BluebuyRepository.Event.DidReceiveVendingMachinePaymentResult>().error)
        assertEquals(BCVendingMachineState.VENDING_COMPLETE, machine.state)
    }

    @Test
    fun aMachineThatNeverAnswersEndsInAConnectionError() {
        val (device, machine) = scanFindsTheMachine()
        connectsOverGatt(device)
        sdkWait { machine.state == BCVendingMachineState.TRYING_TO_CONNECT }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        sdkWait { machine.state == BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR }
        event<BluebuyRepository.Event.DidReceiveVendingMachineError>()
    }
}
