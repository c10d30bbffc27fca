/*
 * Tracking event for confirming a merchant token request; contract id optional.
 */
package at.privatra.sdk.bluecodesdk.public_.models

class BCUiTrackingEventOnConfirmMerchantTokenRequest(
    val contractId: String?
): BCUiTrackingEvent(BCUiEventType.ALL)
