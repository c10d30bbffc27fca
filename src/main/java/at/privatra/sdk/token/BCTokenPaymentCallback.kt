/*
 * Receives payment events: token use, server notifications, requests for the user to confirm a
 * payment or a merchant token, and the final success or failure of a payment. An implementation is
 * registered with BCTokenManager.setPaymentCallback and removed with unregisterPaymentCallback.
 */
package at.privatra.sdk.token

interface BCTokenPaymentCallback {

    fun onTokenBurned(token: String, isFinal: Boolean)

    fun onReceiveNotification(
        card_id: String,
        identifier: Long,
        title: String,
        message: String,
        notificationType: BCNotificationType
    )

    fun onRequestMerchantTokenConfirmation(
        cardId: String,
        identifier: Long,
        message: String,
        amount: Int,
        currencyCode: String,
        currencySymbol: String,
        merchant: String,
        merchantToken: String
    )

    /**
     * The identifier, and a tip picked from tips when acceptTips is true, fit
     * BCTokenManager.approvePayment(identifier, barcode, tipAmount). cancelPayment takes the same
     * identifier.
     */
    fun onRequestPaymentConfirmation(
        card_id: String,
        identifier: Long,
        tokenRequired: Boolean,
        amount: Int,
        currencyCode: String,
        currencySymbol: String,
        merchant: String,
        acceptTips: Boolean,
        tips: IntArray,
        transactionType: BCTransactionType
    )

    fun onMerchantTokenUpdate(merchantTokenMessage: BCMerchantTokenMessage)

    fun onPaymentDidFail(
        card_id: String,
        amount: Int,
        currencyCode: String,
        currencySymbol: String,
        merchant: String
    )

    fun onPaymentDidSucceed(
        card_id: String,
        amount: Int,
        currencyCode: String,
        currencySymbol: String,
        merchant: String
    )
}
