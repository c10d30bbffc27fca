/*
 * Turns the page's payment answers into wrapper calls and reports progress, failure or
 * cancellation on the main bridge.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import timber.log.Timber

/**
 * The user's answer to a payment request (approve with a tip, or cancel), and the VAS page's can-pay answer.
 */
internal class PaymentEventHandler(
    private val bcWrapper: BCWrapper,
    private val uiStateRepository: UiStateRepository,
) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        when (event) {
            is BridgeEvent.PaymentApproved -> {
                // The page learns the payment is in progress before the approve call, which may
                // take a while.
                NativeJsBridge.paymentInProgress(mainBridge.bridge)
                try {
                    // identifier is a decimal string, for example "42" becomes 42L; other text
                    // makes toLong throw NumberFormatException, which the catch below treats like
                    // a failed approval.
                    bcWrapper.approvePayment(event.payload.identifier.toLong(), event.payload.barcode, event.payload.tip)
                } catch (e: Exception) {
                    Timber.e(e, "Approving the payment failed.")
                    // Failures are reported on the main bridge, whichever bridge sent the
                    // approval.
                    NativeJsBridge.paymentFailed(mainBridge.bridge, null)
                }
            }
            is BridgeEvent.PaymentCanceled -> {
                try {
                    // A failed cancel is only logged.
                    bcWrapper.cancelPayment(event.payload.identifier.toLong(), event.payload.barcode)
                } catch (e: Exception) {
                    Timber.e(e, "Cancelling the payment failed.")
                }
                // paymentCanceled reaches the page whether or not the cancel call succeeded.
                NativeJsBridge.paymentCanceled(mainBridge.bridge)
            }
            is BridgeEvent.CanPayResult -> uiStateRepository.canPayVas.emit(event.payload)
            else -> return false
        }
        return true
    }
}
