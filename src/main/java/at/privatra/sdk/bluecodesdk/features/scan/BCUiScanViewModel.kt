/*
 * Backs the scan screen. The ZXing barcode callback forwards each new code to the stored callback
 * and emits onPause. Collectors started in init close the bottom sheet on cancel and ask the
 * native bridge to start Bluebuy when the Bluetooth button is pressed. Camera permission is read
 * when a permission service is assigned.
 */
package at.privatra.sdk.bluecodesdk.features.scan

import android.Manifest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiAction
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

internal class BCUiScanViewModel(
    uiStateRepository: UiStateRepository,
    internal val bridgeEventHandler: BridgeEventHandler,
    private val settingsRepository: SettingsRepository
) : ViewModel() {
    var permissionService: PermissionService? = null
        set(value) {
            field = value
            // Read only on assignment: a null service gives false, and later permission changes
            // show only after the service is set again.
            permissionsGranted.value = value?.isPermissionGranted(permission = Manifest.permission.CAMERA) ?: false
        }
    /**
     * Until this is set, scans still update lastText and emit onPause but reach no callback.
     */
    private var codeScannedCallback: ((String) -> Unit)? = null
    private val permissionsGranted = MutableStateFlow(false)

    /**
     * No replay or buffer, so values emitted while nobody collects are dropped.
     */
    val cancelPressed = MutableSharedFlow<Unit>()
    val bluetoothPressed = MutableSharedFlow<Unit>()

    /**
     * This class emits onPause after each new scan and never collects either flow.
     */
    val onPause = MutableSharedFlow<Unit>()
    val onResume = MutableSharedFlow<Unit>()

    fun getPermissionsGranted(): Boolean {
        return permissionsGranted.value
    }

    fun getShowBlueBuy(): Boolean {
        return settingsRepository.config.enableBlueBuy
    }

    fun setCodeScannedCallback(codeScannedCallback: (String) -> Unit) {
        this.codeScannedCallback = codeScannedCallback
    }

    val scanCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult?) {
            result?.text?.let { qrcode ->
                if(qrcode != lastText) {
                    lastText = qrcode
                    Timber.d("Scanned qrcode $qrcode")
                    codeScannedCallback?.invoke(qrcode)
                    // Launched in a coroutine because emit suspends and barcodeResult is not a
                    // suspend function.
                    viewModelScope.launch { onPause.emit(Unit) }
                }
            }
        }

        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {
            //not used
        }

        // Null results or null text leave it unchanged.
        private var lastText: String? = null
    }

    init {
        // Each collect never returns, so each flow needs its own coroutine; all of them end when
        // viewModelScope is cancelled.
        viewModelScope.launch {
            permissionsGranted.collect {
                Timber.d("permension granted: $it")
            }
        }
        viewModelScope.launch {
            cancelPressed.collect {
                Timber.d("Cancel pressed")
                uiStateRepository.uiAction.emit(UiAction.OnCloseBottomSheet)
            }
        }
        viewModelScope.launch {
            bluetoothPressed.collect {
                Timber.d("Bluetooth pressed")
                NativeJsBridge.requestStartBluebuy(bridgeEventHandler.mainBridge.bridge)
            }
        }
    }
}
