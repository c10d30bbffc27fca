/*
 * Turns each incoming push into a notification and hands it to the notification service, marked as
 * a push. A new token is sent on to the backend.
 */
package de.galdabex.f95.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.galdabex.f95.notification.NotificationOrigin
import de.galdabex.f95.notification.NotificationService
import de.galdabex.f95.notification.fcm.FcmNotificationFactory
import de.galdabex.f95.service.PushTokenService

/**
 * Receives pushes and shows them; registers a new token at the backend.
 */
class FcmService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val notification = FcmNotificationFactory().createNotification(message)
        // Blocking is acceptable here because the messaging service calls onMessageReceived off
        // the main thread.
        NotificationService().handleNotificationBlocking(notification, NotificationOrigin.Push)
    }

    override fun onNewToken(token: String) {
        PushTokenService.INSTANCE.pushNewToken(token)
    }
}
