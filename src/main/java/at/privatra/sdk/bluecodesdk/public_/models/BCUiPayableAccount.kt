/*
 * Holds a payable card's title, optional image URL, id and Bluebuy flag.
 */
package at.privatra.sdk.bluecodesdk.public_.models

data class BCUiPayableAccount(
    val title: String,
    val imageUrl: String?,
    val cardId: String,
    val isBluebuy: Boolean,
)
