/*
 * Tells the main bridge that a payment failed: the wrapper builds a payment DTO from the card id,
 * sequence number, amount, currency and reference, and that DTO is sent as JSON.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal fun PaymentFailedAction(
    wrapper: BCWrapper,
    cardId: String,
    cardSequenceNumber: Int,
    amount: String,
    currency: String,
    merchantReference: String
) {
    NativeJsBridge.paymentFailed(
        wrapper.bridgeEventHandler.mainBridge.bridge,
        wrapper.getPaymentDtoFromCardId(
            cardId,
            cardSequenceNumber,
            amount,
            currency,
            merchantReference
        ).toJson()
    )
}
