/*
 * Result passed to the notification callback: either Cancelled, or Created with the posted
 * notification and its id.
 */
package de.galdabex.f95.audioplayer

import android.app.Notification

sealed class NotificationResult {
    data object Cancelled : NotificationResult()
    data class Created(
        val notification: Notification,
        val notificationId: Int
    ) : NotificationResult()
}
