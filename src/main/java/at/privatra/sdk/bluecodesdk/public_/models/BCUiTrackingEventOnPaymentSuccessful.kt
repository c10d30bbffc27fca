/*
 * A tracking event that carries only a contract id and always sets BCUiEventType.ALL on its base.
 */
package at.privatra.sdk.bluecodesdk.public_.models

class BCUiTrackingEventOnPaymentSuccessful(val contractId: String): BCUiTrackingEvent(BCUiEventType.ALL)
