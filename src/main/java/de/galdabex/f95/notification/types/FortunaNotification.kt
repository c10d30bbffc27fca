/*
 * Defines the parcelable base for every kind of notification, whose defaults read from the shared
 * common data, plus two helpers that carry a notification inside an intent under one fixed extra
 * key. Subclasses override the display rule, grouping, icon and target activity. String
 * round-trips go through NotificationSerializer.
 */
package de.galdabex.f95.notification.types

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcelable
import androidx.core.content.IntentCompat
import de.galdabex.f95.ActivityMain
import de.galdabex.f95.utils.BitmapUtils
import kotlinx.parcelize.Parcelize
import kotlin.random.Random

@Parcelize
sealed class FortunaNotification : Parcelable {
    abstract val common: CommonNotificationData

    abstract val groupName: String

    open fun shouldShowNotification(): Boolean = common.shouldShow

    /**
     * Returns a new random int on each call, unrelated to common.id, so two calls for the same
     * notification give different ids.
     */
    open fun createNotificationId() = Random.nextInt()

    open val bigIcon: IconSource?
        get() = common.bigIcon

    open val launchActivity: Class<out Activity>
        get() = ActivityMain::class.java

    open fun onHandled() {}
    /**
     * Reads common.bigPictureUrl, which may be null, and passes it to BitmapUtils; the resulting
     * bitmap is nullable.
     */
    suspend fun getBigPictureBitmap(context: Context): Bitmap? = BitmapUtils.createBitmapFromUrl(context, common.bigPictureUrl)

    fun serialize(): String {
        return NotificationSerializer().getJson(this)
    }

    companion object {
        fun deserialize(string: String): FortunaNotification {
            return NotificationSerializer().getNotification(string)
        }
    }
}

/**
 * Both intent helpers below use this one key, so writing and reading stay matched.
 */
private const val NOTIFICATION_EXTRA = "fortuna_notification"

/** Puts the notification into the intent that opens it. */
fun attachNotification(intent: Intent, notification: FortunaNotification) {
    intent.putExtra(NOTIFICATION_EXTRA, notification)
}

/** The notification an intent was opened for, if any. */
fun getAttachedNotification(intent: Intent): FortunaNotification? =
    IntentCompat.getParcelableExtra(intent, NOTIFICATION_EXTRA, FortunaNotification::class.java)
