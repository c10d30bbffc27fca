package at.privatra.sdk.bluecodesdk.business.notification

import at.privatra.sdk.bluecodesdk.public_.models.BCUiEvent
import at.privatra.sdk.bluecodesdk.rust.dtos.TrackingEventDto
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Tracking events of the SDK's pages, for the VAS page, and SDK events broadcast to the host app.
 */
internal interface NotificationRepository {
    fun getEvent(): MutableSharedFlow<TrackingEventDto>

    fun post(event: BCUiEvent)
}
