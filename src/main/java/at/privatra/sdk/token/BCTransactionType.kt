package at.privatra.sdk.token

/**
 * The kind of payment asked for; the server's "transaction_type" upper-cased is the constant's name.
 */
enum class BCTransactionType(val value: String) {
    PAYMENT("payment"),
    PRE_AUTHORIZATION("pre_authorization"),
    REFUND("refund"),
    UNKNOWN("unknown")
}
