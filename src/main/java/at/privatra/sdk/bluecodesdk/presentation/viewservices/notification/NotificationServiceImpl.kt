/*
 * Shows a local notification five seconds after it is requested. scheduleNotification makes sure
 * the channel exists, builds the complete Notification, puts it as an extra into an explicit
 * broadcast Intent aimed at this class, and sets a wake-up alarm for it. When the alarm fires,
 * onReceive unpacks the Notification and posts it if the notification permission is granted.
 * onReceive uses nothing but the Intent, so scheduling and delivery need not share an instance.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.notification

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Parcelable
import android.os.SystemClock
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.provider.getString
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import org.koin.core.component.inject

/**
 * This custom [BroadcastReceiver] receives an Intent broadcast from the [AlarmManager]  to show the notification.
 */
internal class NotificationServiceImpl : BroadcastReceiver(), NotificationService, KoinComponent {

    /**
     * Resolved lazily through Koin on first use, which happens in createNotificationChannel.
     */
    private val providerRepository: ProviderRepository by inject()

    companion object {
        // Channel ID used by both the channel and the builder; the posted notification itself
        // always uses ID 1.
        private const val NOTIFICATION_ID = "BCUiNotificationServiceChannel"
        private const val NOTIFICATION_EXTRA = "NOTIFICATION_EXTRA"
    }

    /**
     * Creates a new [NotificationChannel]
     *
     * @param context represents the context of the activity. Mandatory to create the notification channel.
     */
    override fun createNotificationChannel(context: Context) {
        val name = providerRepository.getString { it.notificationPaymentChannelName }
        val descriptionText = providerRepository.getString { it.notificationPaymentChannelDescription }
        val importance = NotificationManager.IMPORTANCE_HIGH

        val notificationChannel = NotificationChannelCompat
            .Builder(NOTIFICATION_ID, importance)
            .setName(name)
            .setDescription(descriptionText)
            .build()

        // Runs on every schedule; creating a channel with an existing ID updates its name and
        // description, so the texts from providerRepository stay current.
        NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel)
    }

    /**
     * The *onReceive()* method of the [BroadcastReceiver] acts as the callback for receiving the broadcasted notification.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Yields null when the extra is missing or is not a Notification; the typed getter is only
        // available from API 33.
        val notification: Notification? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            @Suppress("Deprecation")
            intent.getParcelableExtra<Parcelable>(NOTIFICATION_EXTRA) as? Notification
        } else {
            intent.getParcelableExtra(NOTIFICATION_EXTRA, Notification::class.java)
        }
        // If either check fails, the notification is dropped and not retried.
        if (notification != null &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The fixed ID 1 means each delivered notification replaces any earlier one still
            // showing.
            NotificationManagerCompat.from(context)
                .notify(1, notification)
        }
    }

    override fun scheduleNotification(context: Context, title: String, message: String) {
        createNotificationChannel(context)

        val broadcastIntent = Intent(
            context,
            NotificationServiceImpl::class.java
        )

        val builder = NotificationCompat.Builder(context, NOTIFICATION_ID)
            .setSmallIcon(R.drawable.bcui_ic_privatra_notification)
            .setColor(Color.TRANSPARENT)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_MAX)

        // If the package has no launch activity, the notification is built without a tap action or
        // auto-cancel. Otherwise a tap starts the launcher activity in a new task, clearing any
        // existing one, and dismisses the notification.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }?.let {
            val resultPendingIntent =
                PendingIntent.getActivity(
                    context,
                    0,
                    it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            builder.setContentIntent(resultPendingIntent).setAutoCancel(true)
        }

        val notification = builder.build()

        broadcastIntent.putExtra(NOTIFICATION_EXTRA, notification)

        // Request code 0 and an Intent that differs only in extras give the same PendingIntent
        // every time; FLAG_UPDATE_CURRENT swaps in the newest notification.
        val pendingIntentNotification = PendingIntent.getBroadcast(
            context,
            0,
            broadcastIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Counted from boot, so wall-clock changes do not shift it; for example, at 120000 ms the
        // alarm is due at 125000 ms.
        val futureInMillis = SystemClock.elapsedRealtime() + 5000
        // Setting an alarm for the same PendingIntent cancels the earlier one, so scheduling twice
        // within five seconds shows only the latest notification.
        alarmManager[AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis] = pendingIntentNotification
    }
}
