/*
 * Emits a UI action asking the UI to open a camera bottom sheet, with open, pop, dismiss and scan
 * callbacks taken from the handler. Opening and dismissing are reported through bridge, while
 * popping and scanned codes go to qrBridge. After a scan, the code is first passed to qrBridge and
 * then a close action is emitted, so the code is delivered before the sheet is asked to close.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.uistate.UiAction
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenCameraBottomSheetEmitter(private val handler: BottomSheetHandler,private val bridge: NativeJsBridge, private val type: BottomSheetContentType, private val qrBridge: NativeJsBridge,private val sheetTitle: String?,private val sheetHeight: Int?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is not used, and the emission runs in the caller's coroutine,
        // suspending until emit returns.
        handler.uiStateRepository.uiAction.emit(
            UiAction.OnOpenCameraBottomSheet(
            title = sheetTitle,
            contentType = type,
            onBottomSheetOpened = handler.getDefaultBottomSheetOpenedHandler(bridge, type),
            onBottomSheetPopped = handler.getBottomSheetClosedHandler(qrBridge, type),
            onBottomSheetDismissed = handler.getBottomSheetClosedHandler(bridge, type),
            codeScannedCallback = { code ->
                // Pass the scanned code to the bridge, then close the sheet
                NativeJsBridge.setQrCodeContent(qrBridge.bridge, code)
                handler.coroutineScope.launch {
                    // Because emit suspends, it is launched in the handler's scope, and the scan
                    // callback returns without waiting for the close action.
                    handler.uiStateRepository.uiAction.emit(UiAction.OnCloseBottomSheet)
                }
            },
                backgroundColor = sheetHeight
        ))
    }
}
