/*
 * Describes where a notification's big icon comes from, either a URL or a drawable resource, and
 * turns either source into a bitmap through a suspend call.
 */
package de.galdabex.f95.notification.types

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcelable
import de.galdabex.f95.utils.BitmapUtils
import kotlinx.parcelize.Parcelize
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Parcelize
sealed class IconSource : Parcelable {

    abstract suspend fun toBitmap(ctx: Context): Bitmap?

    @Parcelize
    data class Url(val url: String) : IconSource() {
        // Fetches the icon through BitmapUtils, passing the companion's size of 192 and its
        // five-second timeout.
        override suspend fun toBitmap(ctx: Context) = BitmapUtils.createBitmapFromUrl(ctx, url, bigIconSize, handlerTimeout)
    }

    @Parcelize
    data class Drawable(val icon: Int) : IconSource() {
        /**
         * Decodes from the app's resources; BitmapFactory returns null when the resource can't be
         * decoded.
         */
        override suspend fun toBitmap(ctx: Context) = BitmapFactory.decodeResource(ctx.resources, icon)
    }

    companion object {
        private val handlerTimeout = 5.toDuration(DurationUnit.SECONDS)
        private const val bigIconSize = 192
    }

}
