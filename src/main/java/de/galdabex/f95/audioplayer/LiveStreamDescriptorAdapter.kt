/*
 * Supplies the title, text, large icon and tap action that PlayerNotificationManager shows for the
 * live stream. The title is fixed, and the text joins a string resource with the match name. The
 * large icon is computed once when the adapter is constructed and returned directly, so the bitmap
 * callback is never used.
 */
package de.galdabex.f95.audioplayer

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import de.galdabex.f95.ActivityMain
import de.galdabex.f95.R

internal class LiveStreamDescriptorAdapter(
    context: Context,
    private val matchName: String
) : ContextWrapper(context), PlayerNotificationManager.MediaDescriptionAdapter {
    override fun getCurrentContentTitle(player: Player): CharSequence = "F95 Livestream"

    private val background = getBackground()

    /**
     * Tapping the notification opens ActivityMain in live mode on top of its parent stack.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing request-code-0 intent, and
     * FLAG_IMMUTABLE is required on API 31 and above.
     */
    override fun createCurrentContentIntent(player: Player): PendingIntent {
        val intent = Intent(this, ActivityMain::class.java).apply {
            putExtra("START_MODE", ActivityMain.START_MODE_LIVE)
        }
        return TaskStackBuilder.create(this).apply {
            addParentStack(ActivityMain::class.java)
            addNextIntent(intent)
        }.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    override fun getCurrentContentText(player: Player): CharSequence? {
        // If matchName is empty, the text ends with the resource string followed by a trailing
        // space.
        return resources.getString(R.string.audiostream_message) + " " + matchName
    }

    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ) = background

    /**
     * SDK 31 or 32 decodes the launcher icon. SDK 33 and above match only the second branch and
     * get a 1×1 bitmap in colorPrimary. SDK 30 and below get null, so no large icon is shown.
     */
    private fun getBackground() = when {
        arrayOf(31, 32).contains(Build.VERSION.SDK_INT) -> BitmapFactory.decodeResource(
            this.resources,
            R.mipmap.ic_launcher
        )

        Build.VERSION.SDK_INT > 30 -> Bitmap.createBitmap(
            intArrayOf(ContextCompat.getColor(this, R.color.colorPrimary)), 1, 1,
            Bitmap.Config.ARGB_8888
        )

        else -> null
    }
}
