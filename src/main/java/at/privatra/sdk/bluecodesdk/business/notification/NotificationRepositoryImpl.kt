/*
 * Sends SDK UI events as in-process local broadcasts and exposes one shared flow of tracking
 * events that callers can both emit into and collect from.
 */
package at.privatra.sdk.bluecodesdk.business.notification

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import at.privatra.sdk.bluecodesdk.public_.models.BCUiEvent
import at.privatra.sdk.bluecodesdk.rust.dtos.TrackingEventDto

import kotlinx.coroutines.flow.MutableSharedFlow

internal class NotificationRepositoryImpl(private val context: Context) :
    NotificationRepository {

    /**
     * Built with no replay and no buffer, so a value emitted while nothing collects is dropped,
     * and a late collector sees only later values.
     */
    private val event = MutableSharedFlow<TrackingEventDto>()

    override fun getEvent(): MutableSharedFlow<TrackingEventDto> {
        return event
    }

    override fun post(event: BCUiEvent) {
        // The event's action name is the broadcast action that receivers filter on, and the whole
        // event travels under the shared extras key.
        val intent = Intent(event.actionName).putExtra(BCUiEvent.EXTRAS_KEY, event)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

}
