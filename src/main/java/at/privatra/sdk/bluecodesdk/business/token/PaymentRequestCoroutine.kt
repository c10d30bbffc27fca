/*
 * Builds a payment confirmation request for one offline card and passes it as JSON to the native
 * JS bridge. The card lookup runs in the caller's coroutine. The bridge call is launched on the
 * wrapper's mainScope, so invoke returns without waiting for it.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.PaymentConfirmationRequestDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.formatAmount
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import at.privatra.sdk.token.BCTransactionType

import kotlinx.coroutines.launch

internal class PaymentRequestCoroutine(
    private val wrapper: BCWrapper,
    private val timestamp: Long,
    private val amount: Int,
    private val currency: String?,
    private val currencySymbol: String?,
    private val merchantName: String?,
    private val categories: IntArray?,
    private val transactionType: BCTransactionType?,
    private val isPreAuthorized: Boolean,
    private val isFinal: Boolean,
    private val cardId: String?
) {
    suspend operator fun invoke() {
        // Only offline cards can confirm a payment; an unknown card id is ignored.
        val offlineCard = wrapper.tokenManager.getOfflineCards().firstOrNull { it.id == cardId }
            ?: return
        // Null text fields become empty strings. The amount is sent twice: once formatted with the
        // currency and once as the raw integer. Categories are joined with commas, so [5411, 5812]
        // becomes "5411,5812", and null gives "".
        val requestDto = PaymentConfirmationRequestDto(
            offlineCard.reference,
            timestamp.toString(),
            isPreAuthorized,
            amount.formatAmount(currencySymbol, currency.orEmpty()),
            amount.toString(),
            currency.orEmpty(),
            currencySymbol.orEmpty(),
            merchantName.orEmpty(),
            isFinal,
            categories?.joinToString(",").orEmpty(),
            transactionType?.value.orEmpty()
        )

        wrapper.mainScope.launch {
            NativeJsBridge.paymentConfirmation(
                wrapper.bridgeEventHandler.mainBridge.bridge,
                requestDto.toJson()
            )
        }
    }
}
