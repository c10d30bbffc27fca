package at.privatra.sdk.token

/**
 * An update of a card's merchant token from the web socket.
 */
class BCMerchantTokenMessage(
    val id: Long,
    val cardId: String,
    val headerMessage: String,
    val footerMessage: String,
    val state: BCMerchantTokenState
)
