package de.galdabex.f95

import android.os.Looper
import de.galdabex.backend.ClubBackend
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.nio.file.Path

/**
 * The test's host: the club backend stand-in on 127.0.0.1 with a copy of the example data, which
 * a test may change.
 */
class TestHost : ExternalResource() {
    private val folder = TemporaryFolder()
    lateinit var data: File
    lateinit var backend: ClubBackend

    override fun before() {
        folder.create()
        data = folder.newFolder("data")
        File("stubs/server/data").copyRecursively(data)
        backend = ClubBackend(data.toPath(), ClubBackend.PORT)
    }

    override fun after() {
        backend.close()
        folder.delete()
    }

    fun write(file: String, json: String) = File(data, file).writeText(json)
}

/**
 * Runs the main looper until cond holds (background work posts back to it), at most ~10 s. Its clock moves
 * along with the real time waited, so delayed posts (the SDK's web view loads wait 200 ms) come due too.
 */
fun waitUntil(cond: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (cond()) return
        Thread.sleep(50)
    }
    throw AssertionError("condition not reached")
}

/** Lets background work and the main looper settle for a while. */
fun settle(ms: Long = 1000) {
    repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}
