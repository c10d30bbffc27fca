/*
 * Builds a payable account from a card, where a null displayName becomes an empty title. Reduces a
 * payable account to a chooser model of title and image.
 */
package at.privatra.sdk.bluecodesdk.public_.models

import at.privatra.sdk.bluecodesdk.business.models.GenericChooserModel
import at.privatra.sdk.token.BCCard

fun BCUiPayableAccount.toGenericChooserModel() = GenericChooserModel(title, imageUrl)

fun BCCard.toPayableAccount() = BCUiPayableAccount(displayName ?: "",
    logoHeaderUrl,
    id,
    isBlueBuy)
