package at.privatra.sdk.token

/**
 * A payment code of a card: the long code for the barcode, the short code to type in, and the card's portal URL.
 */
class BCBarcode(val onlineLongCode: String?, val shortCode: String?, val portalUrl: String, val unreadMessages: Int)
