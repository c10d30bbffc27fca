package at.privatra.sdk.bluecodesdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import at.privatra.sdk.PaymentHost
import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebView
import de.galdabex.f95.privatra.ActivityPrivatra
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule
    val host = PaymentHost()

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Like waitUntil, but the SDK's delayed posts (web view loads wait 200 ms) need the clock to move. */
    private fun sdkWait(cond: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not reached")
    }

    @Test
    fun theWalletOpensTheMainPage() {
        val activity = Robolectric.buildActivity(ActivityPrivatra::class.java).setup().get()
        sdkWait {
            activity.window.decorView.all().filterIsInstance<RustWebView>()
                .any { shadowOf(it).lastLoadedUrl?.startsWith("https://appassets.androidplatform.net/assets/web/main.html") == true }
        }
    }
}
