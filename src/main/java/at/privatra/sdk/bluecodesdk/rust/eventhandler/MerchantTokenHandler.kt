/*
 * Answers a merchant token request with the user's approve or cancel choice and reports the
 * outcome to the page that asked.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.SetMerchantTokenConfirmationResultDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

/**
 * The user's answer to a merchant's request to store a token for a card.
 */
internal class MerchantTokenHandler(private val bcWrapper: BCWrapper) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        // The pair holds the action name sent back, "approve" or "cancel", and whether the
        // wrapper's answer succeeded; any other event returns false so the next handler in the
        // chain can try it.
        val (action, successful) = when (event) {
            is BridgeEvent.MerchantTokenApproved -> "approve" to bcWrapper.answerMerchantTokenRequest(event.payload.merchantToken, true)
            is BridgeEvent.MerchantTokenCanceled -> "cancel" to bcWrapper.answerMerchantTokenRequest(event.payload.merchantToken, false)
            else -> return false
        }
        // The result goes to activityBridge, the bridge that sent the event, not to the wallet
        // screen's main bridge.
        NativeJsBridge.setMerchantTokenConfirmationResult(activityBridge.bridge, SetMerchantTokenConfirmationResultDto(successful, action).toJson())
        return true
    }
}
