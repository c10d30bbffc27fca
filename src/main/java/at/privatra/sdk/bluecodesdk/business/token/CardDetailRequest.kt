/*
 * Wraps a getCardDetail call as a function taking the result callback, so the card the call
 * returns directly stays readable in card.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCTokenManager

internal class CardDetailRequest(
    private val tokenManager: BCTokenManager,
    private val cardReference: String
) : (BCTokenManager.BCTokenResultCallback<BCCard>) -> Unit {

    var card: BCCard? = null

    override fun invoke(callback: BCTokenManager.BCTokenResultCallback<BCCard>) {
        card = tokenManager.getCardDetail(cardReference, callback)
    }
}
