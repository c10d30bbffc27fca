/*
 * Turns a FortunaNotification into a system notification. handleNotification first calls onHandled
 * and then, if shouldShowNotification allows it, displayNotification builds a launch intent and
 * its PendingIntent, registers the channel, and gets the notification from buildNotification with
 * a big-picture or big-text style. The notification is posted only when POST_NOTIFICATIONS is
 * granted. handleNotificationBlocking lets callers outside coroutines run the same path. Every
 * step uses the static application context.
 */
package de.galdabex.f95.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.RingtoneManager

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.Config
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.notification.types.FortunaNotification
import de.galdabex.f95.notification.types.attachNotification

import kotlinx.coroutines.runBlocking

import timber.log.Timber

class NotificationService {
    companion object {
        /**
         * The channel registration and the builder must use the same id, or the notification is
         * posted to a channel that doesn't exist.
         */
        private const val channelId = "fortuna_channel_default_notification"
        /**
         * Intent extra key that carries the origin's toString() to the launched activity.
         */
        const val NotificationOriginKey = "notification_origin"
    }

    /**
     * Called before every post so that the channel exists. Android keeps the importance and light
     * settings of a channel already registered under this id, so later edits here don't change an
     * existing channel.
     */
    private fun createNotificationChannel(notificationManager: NotificationManagerCompat) {
        val context = ApplicationFortuna.staticAppContext
        val channel = NotificationChannel(
            channelId,
            Config.actionBarTitle,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        channel.enableLights(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Each notification is marked as the summary of its group, and alerts go to the summary. The
     * large icon is only set when bigIcon is present.
     */
    private suspend fun buildNotification(notification: FortunaNotification): NotificationCompat.Builder {
        val ctx = ApplicationFortuna.staticAppContext

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(ctx, channelId)
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setContentTitle(notification.common.title)
            .setContentText(notification.common.body)
            .setAutoCancel(true)
            .setColorized(true)
            .setColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
            .setSound(soundUri)
            .setGroup(notification.groupName)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setGroupSummary(true)
            .setLargeIcon(notification.bigIcon?.toBitmap(ctx))

        // When there is no big picture URL, the body is shown as expandable text. Otherwise the
        // downloaded picture is shown.
        if (notification.common.bigPictureUrl == null) {
            applyBigTextNotificationStyle(builder, notification)
        } else {
            applyBigPictureNotificationStyle(builder, ctx, notification)
        }

        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
        return builder
    }

    private suspend fun applyBigPictureNotificationStyle(
        builder: NotificationCompat.Builder,
        ctx: Context,
        notification: FortunaNotification
    ) {
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
            .apply<NotificationCompat.BigPictureStyle> {
                bigPicture(notification.getBigPictureBitmap(ctx))
                // Clearing the large icon in the expanded view leaves only the big picture visible
                // there.
                bigLargeIcon(null as Bitmap?)
                setBigContentTitle(notification.common.title)
                setSummaryText(notification.common.body)
            }

        builder.setStyle(bigPictureStyle)
    }

    private suspend fun applyBigTextNotificationStyle(
        builder: NotificationCompat.Builder,
        notification: FortunaNotification
    ) {
        val bigTextStyle = NotificationCompat.BigTextStyle()
            .apply<NotificationCompat.BigTextStyle> {
                bigText(notification.common.body)
                setBigContentTitle(notification.common.title)
            }
        builder.setStyle(
            bigTextStyle
        )
    }

    private suspend fun displayNotification(
        notification: FortunaNotification,
        origin: NotificationOrigin
    ) {
        val mContext = ApplicationFortuna.staticAppContext
        val launchIntent = Intent(ApplicationFortuna.staticAppContext, notification.launchActivity)
            .apply {
                attachNotification(this, notification)
                putExtra(NotificationOriginKey, origin.toString())
                // These flags start the activity in a new task, clear activities above an existing
                // instance, and keep it off the back stack.
                flags += Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

        // The current time, truncated to Int, is the request code, so each notification gets its
        // own PendingIntent instead of matching an earlier one with stale extras. Immutability is
        // required on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            mContext,
            System.currentTimeMillis().toInt(),
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val notificationManager = NotificationManagerCompat.from(mContext)
        createNotificationChannel(notificationManager)
        val siteNotification = buildNotification(notification)
            .setContentIntent(pendingIntent)
            .build()

        try {
            val permission = ActivityCompat.checkSelfPermission(
                ApplicationFortuna.staticAppContext,
                Manifest.permission.POST_NOTIFICATIONS
            )
            // Without the permission the notification is dropped and no analytics event is sent.
            // Exceptions from notify are logged with Timber and not rethrown.
            if (permission == PackageManager.PERMISSION_GRANTED) {
                notificationManager.notify(
                    notification.createNotificationId(),
                    siteNotification
                )
                Analytics.eventNotificationDisplayed(notification, origin)
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    suspend fun handleNotification(
        notification: FortunaNotification,
        origin: NotificationOrigin
    ) {
        // Called for every notification, including ones that are never displayed.
        notification.onHandled()

        if (notification.shouldShowNotification()) {
            this.displayNotification(notification, origin = origin)
        }
    }

    fun handleNotificationBlocking(
        notification: FortunaNotification,
        origin: NotificationOrigin
    ) {
        // Blocks the calling thread until the whole path finishes, including any image loading and
        // the post itself.
        runBlocking { handleNotification(notification, origin) }
    }
}
