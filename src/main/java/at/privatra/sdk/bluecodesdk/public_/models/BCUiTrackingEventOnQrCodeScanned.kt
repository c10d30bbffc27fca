/*
 * A tracking event that holds a contract id and passes the fixed type BCUiEventType.ALL to its
 * base.
 */
package at.privatra.sdk.bluecodesdk.public_.models

class BCUiTrackingEventOnQrCodeScanned(val contractId: String): BCUiTrackingEvent(BCUiEventType.ALL)
