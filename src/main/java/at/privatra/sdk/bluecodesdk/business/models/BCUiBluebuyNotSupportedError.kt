/*
 * Declares a stateless singleton subtype of the sealed BCUiError exception hierarchy.
 */
package at.privatra.sdk.bluecodesdk.business.models

object BCUiBluebuyNotSupportedError : BCUiError()
