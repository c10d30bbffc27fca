/*
 * Payment view theme; both fields are optional and default to null.
 */
package at.privatra.sdk.bluecodesdk.public_.models

data class BCUiPaymentViewTheme(
    val viewBackgroundColor: String? = null,
    val viewBackgroundImageUrl: String? = null,
)
