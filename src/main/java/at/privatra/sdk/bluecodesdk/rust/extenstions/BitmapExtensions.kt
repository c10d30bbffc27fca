/*
 * Turns an image reference into a PNG data URI string, doing the work on the IO dispatcher. A
 * reference can be a resource URI of this app, a path under the app-assets host, or any other URL.
 * The public suspend function asks the private loader for a Bitmap and passes it to the encoder. A
 * null or blank reference gives null, and so does any exception from loading, which is logged.
 */
package at.privatra.sdk.bluecodesdk.rust.extenstions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.net.URL

suspend fun Context.encodeImageAtUrlToBase64(url: String?): String? = withContext(Dispatchers.IO) {
    return@withContext try {
        loadBitmapFromUrl(url)?.let { encodeBitmapToBase64(it) }
    } catch (exception: Exception) {
        Timber.e(exception, "Failed to get base64 string from icon url.")
        return@withContext null
    }
}

private fun Context.loadBitmapFromUrl(url: String?): Bitmap? {
    // handle empty strings same as null
    if ((url == null) || url.isBlank()) return null
    // if resource id is provided as url
    if (url.startsWith("android.resource://")) {
        val packagePrefix = "android.resource://$packageName/"
        // The text after the package prefix must be a numeric resource id; a non-numeric remainder
        // makes toInt throw, and the caller catches that.
        val resId = url.removePrefix(packagePrefix).toInt()
        return AppCompatResources.getDrawable(this, resId)?.toBitmap()
    }
    // if local asset is provided as url
    if (url.contains("https://appassets.androidplatform.net/assets/")) {
        val assetPath = url.removePrefix("https://appassets.androidplatform.net/assets/")
        // use closes the asset stream after decoding; if the data is not an image, decodeStream
        // returns null and so the whole call returns null.
        return assets.open(assetPath).use { inputStream ->
            BitmapFactory.decodeStream(inputStream)
        }
    }

    // Any other reference is fetched over the network, which blocks; that is why the caller runs
    // on the IO dispatcher.
    return URL(url).openStream().use {
        return BitmapFactory.decodeStream(it)
    }
}

private fun encodeBitmapToBase64(bitmap: Bitmap): String? = try {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument of 100 has no effect.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
    // Base64.DEFAULT breaks the output into lines, and the replace below removes them so the data
    // URI is a single line.
    val iconBase64Data = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    "data:image/png;base64, $iconBase64Data".replace("\n", "")
} catch (exception: Exception) {
    Timber.e(exception, "Failed to encode bitmap to base64.")
    null
}
