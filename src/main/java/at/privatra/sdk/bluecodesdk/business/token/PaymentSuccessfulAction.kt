/*
 * Tells the main bridge that a payment succeeded, using the same DTO construction as the failure
 * action: the wrapper builds it from the card and payment details, then sends it as JSON.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal fun PaymentSuccessfulAction(
    wrapper: BCWrapper,
    cardId: String,
    cardSequenceNumber: Int,
    amount: String,
    currency: String,
    merchantReference: String
) {
    NativeJsBridge.paymentSuccessful(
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
