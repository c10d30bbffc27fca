/*
 * States of a merchant token, as carried by BCMerchantTokenMessage.
 */
package at.privatra.sdk.token

enum class BCMerchantTokenState {
    ACTIVE,
    PENDING,
    REVOKED
}
