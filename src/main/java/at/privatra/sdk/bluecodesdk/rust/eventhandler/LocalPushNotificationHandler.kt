/*
 * Turns the web side's send-local-push-notification event into a scheduled Android notification,
 * built from the payload's title and message; any other event returns false.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import android.content.Context
import at.privatra.sdk.bluecodesdk.presentation.viewservices.notification.NotificationService
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge

internal class LocalPushNotificationHandler(private val notificationService: NotificationService, private val context: Context) : EventHandler {
    override suspend fun handle(mainContext: NativeJsBridge, localContext: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.SendLocalPushNotification) return false

        val title = event.payload.title
        val message = event.payload.message

        // True is returned once scheduling is requested; no result from the service is checked.
        notificationService.scheduleNotification(context, title, message)

        return true
    }
}
