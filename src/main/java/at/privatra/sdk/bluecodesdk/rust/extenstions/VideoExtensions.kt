/*
 * Reads a video from an app resource or asset reference and returns it as an MP4 data URI, working
 * on the IO dispatcher. Unlike the image loader, there is no network fallback, so any other
 * reference gives null. The encoder copies the whole stream into memory and gives null when the
 * video is over 10 MB. Both streams are closed by use, and exceptions are logged and turned into
 * null.
 */
package at.privatra.sdk.bluecodesdk.rust.extenstions

import android.content.Context
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.InputStream

suspend fun Context.encodeVideoAtUrlToBase64(url: String?): String? = withContext(Dispatchers.IO) {
    return@withContext try {
        openVideoStream(url)?.let { encodeVideoToBase64(it) }
    } catch (exception: Exception) {
        Timber.e(exception, "Failed to get base64 string from video url.")
        return@withContext null
    }
}

private fun Context.openVideoStream(url: String?): InputStream? {
    // handle empty strings same as null
    if ((url == null) || url.isBlank()) return null
    // if resource id is provided as url
    if (url.startsWith("android.resource://")) {
        val packagePrefix = "android.resource://$packageName/"
        val resId = url.removePrefix(packagePrefix).toInt()
        // The opened stream passes to the encoder, which closes it.
        return resources.openRawResource(resId)
    }
    // if local asset is provided as url
    if (url.contains("https://appassets.androidplatform.net/assets/")) {
        val assetPath = url.removePrefix("https://appassets.androidplatform.net/assets/")
        return assets.open(assetPath)
    }
    return null
}

private fun encodeVideoToBase64(inputStream: InputStream): String? = try {
    inputStream.use { input ->
        ByteArrayOutputStream().use { output ->
            val bytesCopied = input.copyTo(output)

            // 10 MB to bytes
            val maxBytes = 10 * 1024 * 1024

            // Exactly 10,485,760 bytes passes; one more byte gives null.
            if (bytesCopied > maxBytes) {
                null
            } else {
                val videoBase64Data = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
                "data:video/mp4;base64, $videoBase64Data"
            }
        }
    }
} catch (exception: Exception) {
    Timber.e(exception, "Failed to encode bitmap to base64.")
    null
}
