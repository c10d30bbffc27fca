/*
 * schedule enqueues one QrPreloadWorker under a unique name, to run once a network is connected.
 * The worker reads every stored ticket, collects its code image URLs and downloads each one into
 * the file that file derives from the URL. The worker checks and writes through file, so a URL
 * always maps to the same path and an image already there is skipped. One failed download makes
 * the whole run retry, and the retry again skips what was already saved.
 */
package de.galdabex.f95.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.galdabex.f95.database.room.F95Database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File
import java.security.MessageDigest

/**
 * Preloads the codes as WorkManager work once a network is there; a newer schedule replaces a
 * pending one.
 */
class QrWorkManagerPreloader : QrCodePreloader {
    override fun schedule(context: Context) {
        val request = OneTimeWorkRequestBuilder<QrPreloadWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // REPLACE cancels any unfinished work under the same name before enqueuing this request.
        // So at most one preload is queued at a time.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    companion object {
        const val WORK_NAME = "qr_preload"

        /** Where the code image of url is kept. */
        fun file(context: Context, url: String): File {
            // The file name is the SHA-1 of the URL's bytes written as 40 lower-case hex
            // characters. Any URL therefore gives a fixed-length name that is valid in a
            // directory.
            val name = MessageDigest.getInstance("SHA-1").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
            return File(File(context.filesDir, "qr"), name)
        }
    }
}

/**
 * Downloads every code image of the stored tickets (entry, parking and transport codes) that
 * isn't kept yet. Fails, to be retried, when one can't be loaded.
 */
class QrPreloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // distinct drops URLs shared by several tickets or admittances, so each URL is fetched
        // once per run.
        val urls = F95Database.getDatabase().ticketDao().allFullTickets().flatMap { t ->
            listOfNotNull(t.ticket.ticketCodeImageUrl) + t.admittances.mapNotNull { it.transportTicketCodeImageUrl }
        }.distinct()
        // One client serves every download of the run.
        val client = OkHttpClient()
        var failed = false
        urls.forEach { url ->
            val file = QrWorkManagerPreloader.file(applicationContext, url)
            // Only the finished file counts as done; a leftover .part file is not checked.
            if (file.exists()) return@forEach
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw Exception("HTTP ${response.code}")
                    file.parentFile?.mkdirs()
                    // The body is written to a .part file and renamed only afterwards. So the
                    // final name appears only after the whole body has been written, and the
                    // exists check never sees a half-written file under it.
                    val part = File(file.path + ".part")
                    part.writeBytes(response.body!!.bytes())
                    part.renameTo(file)
                }
            } catch (e: Exception) {
                Timber.w(e, "QR code $url")
                failed = true
            }
        }
        // Result.retry asks WorkManager to run the worker again later, with backoff.
        // Result.success ends the work.
        if (failed) Result.retry() else Result.success()
    }
}
