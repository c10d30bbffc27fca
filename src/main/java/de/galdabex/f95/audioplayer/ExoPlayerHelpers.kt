/*
 * Sets up the live audio stream's playback notification: a media session with fixed metadata, a
 * silent high-importance notification channel, and an ExoPlayer PlayerNotificationManager bound to
 * that session. The channel and the notification manager share channelId, so
 * createLiveStreamChannel must run before the manager posts anything. The manager's listener
 * reports each posted ongoing notification and each cancellation back to the caller as a
 * NotificationResult.
 */
package de.galdabex.f95.audioplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import de.galdabex.f95.R

fun ContextWrapper.prepareMediaSession() =
    MediaSessionCompat(this, "LiveStream").apply {
        setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "F95LiveStream")
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "F95")
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1L)
                .build()
        )
        // The session is marked active right away so that media controllers and media button
        // events can reach it.
        isActive = true
    }

/**
 * Posts on channelId need this channel to exist first. Creating a channel that already exists
 * under the same id does not change its importance.
 */
fun NotificationManager.createLiveStreamChannel(context: Context) {
    val channel = NotificationChannel(
        channelId,
        "F95 CHANNEL",
        NotificationManager.IMPORTANCE_HIGH
    ).apply {
        // Lights, sound and vibration are all turned off, so the channel's high importance does
        // not make the stream notification beep or buzz.
        enableLights(false)
        setSound(null, null)
        enableVibration(false)
        lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        // Public visibility shows the full notification content on the lock screen.
        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
    createNotificationChannel(channel)
}

/**
 * Builds the manager with notifyID and channelId, and a description adapter that receives
 * matchName, using "" when it is null. Every notification event is forwarded to
 * notificationCallBack.
 */
fun buildPlayerNotificationManager(
    context: Context,
    session: MediaSessionCompat,
    matchName: String?,
    notificationCallBack: (NotificationResult) -> Unit
) = PlayerNotificationManager.Builder(
    context,
    notifyID,
    channelId
).setNotificationListener(object : PlayerNotificationManager.NotificationListener {
    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        super.onNotificationPosted(notificationId, notification, ongoing)
        // Only ongoing posts are reported as Created, with the Notification and its id.
        // Non-ongoing posts are not forwarded at all.
        if (ongoing) {
            notificationCallBack(
                NotificationResult.Created(
                    notification,
                    notificationId
                )
            )
        }
    }

    override fun onNotificationCancelled(
        notificationId: Int,
        dismissedByUser: Boolean
    ) {
        super.onNotificationCancelled(notificationId, dismissedByUser)
        // Every cancellation is forwarded, whether or not the user dismissed it.
        notificationCallBack(NotificationResult.Cancelled)
    }

}).setMediaDescriptionAdapter(LiveStreamDescriptorAdapter(context, matchName ?: "")).build()
    .apply {
        // Binding the session token ties the notification to the media session's playback state
        // and controls.
        setMediaSessionToken(session.sessionToken)
        // Rewind, fast-forward, previous and next buttons are hidden, so the default play/pause
        // control remains.
        setUseRewindAction(false)
        setUseFastForwardAction(false)
        setUsePreviousAction(false)
        setUseNextAction(false)
        setSmallIcon(R.drawable.ic_notification_logo)
        setPriority(NotificationCompat.PRIORITY_HIGH)
        setColorized(true)
        setColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }

/**
 * The notification id and channel id are shared by the builder and the channel setup. They must
 * stay identical in both places.
 */
const val notifyID = 1
const val channelId = "fortuna_channel_audiostream"
