package de.galdabex.f95.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Loads pictures for notifications.
 */
object BitmapUtils {
    /** The picture at url, at most size pixels wide and high; null without url, on failure or timeout. */
    suspend fun createBitmapFromUrl(
        context: Context,
        url: String?,
        size: Int = 1024,
        timeout: Duration = 10.seconds,
    ): Bitmap? {
        if (url == null) return null
        return withContext(Dispatchers.IO) {
            withTimeoutOrNull(timeout) {
                try {
                    Glide.with(context).asBitmap().load(url).submit(size, size)
                        .get(timeout.inWholeMilliseconds, TimeUnit.MILLISECONDS)
                } catch (e: Exception) {
                    Timber.w(e)
                    null
                }
            }
        }
    }
}
