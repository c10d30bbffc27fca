package at.privatra.sdk.bluecodesdk.presentation.viewservices.notification

import android.content.Context

interface NotificationService {

    /**
     * Calling it again with the same channel id updates the name and description instead of adding
     * a second channel.
     */
    fun createNotificationChannel(context: Context)

    /**
     * Creates a Notification channel intent and creates a pending intent which is scheduled by the Alarm Manager to be broadcasted in 5 seconds.
     *
     * @param context represents the context of the activity. Mandatory to schedule notification.
     * @param title data to display as Notification Title
     * @param message data to display as Notification Message
     */
    fun scheduleNotification(context: Context, title: String, message: String)
}
