/*
 * Relays tracking events from JS to the notification repository. The raw payload is emitted
 * through getEvent() and its converted form is posted; any other event returns false.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.notification.NotificationRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.toBCUiTrackingEvent

internal class TrackingHandler(
    private val notificationRepository: NotificationRepository
) : EventHandler {

    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent
    ): Boolean {
        when (event) {
            is BridgeEvent.SendTrackingEvent -> {
                // If the payload cannot be converted, nothing is emitted or posted, yet the event
                // still counts as handled.
                val bcTrackingEvent = event.payload.toBCUiTrackingEvent() ?: return true
                notificationRepository.getEvent().emit(event.payload)
                notificationRepository.post(bcTrackingEvent)
                return true
            }
            else -> {}
        }
        return false
    }

}
