/*
 * A tracking event that carries a contract id and always passes BCUiEventType.ALL to its base.
 */
package at.privatra.sdk.bluecodesdk.public_.models

class BCUiTrackingEventOnOnboardingCompleted(val contractId: String) :
    BCUiTrackingEvent(BCUiEventType.ALL)
