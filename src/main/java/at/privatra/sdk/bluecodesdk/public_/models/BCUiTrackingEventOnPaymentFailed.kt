/*
 * A tracking event that holds a contract id, with BCUiEventType.ALL fixed for the base class.
 */
package at.privatra.sdk.bluecodesdk.public_.models

class BCUiTrackingEventOnPaymentFailed(val contractId: String) : BCUiTrackingEvent(BCUiEventType.ALL)
