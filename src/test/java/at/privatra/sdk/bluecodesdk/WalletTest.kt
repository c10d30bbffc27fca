/*
 * Plays the wallet screen end to end: ActivityPrivatra is launched, the test waits for the web
 * view showing the main page, and it posts JSON messages into that page's "android" bridge as the
 * page itself would. Outcomes are read back from the scripts the SDK sends into web views, which a
 * custom WebView shadow records. They are also read from fragments in the activity, including
 * nested ones, and from started activities, alarms and notifications. The script list lives in a
 * companion object, so it is shared by all web views and tests and is cleared before each one. A
 * static initialization flag on the activity is also reset.
 */
package at.privatra.sdk.bluecodesdk

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import at.privatra.sdk.bluecodesdk.business.models.BCUiDialogModel
import at.privatra.sdk.bluecodesdk.features.main.MainFragment
import at.privatra.sdk.bluecodesdk.features.privatra.BCUiPrivatraViewModel
import at.privatra.sdk.bluecodesdk.features.scan.BCUiScanFragmentImpl
import at.privatra.sdk.bluecodesdk.features.scan.BCUiScanViewModel
import at.privatra.sdk.bluecodesdk.features.webview.vas.VasWebView
import at.privatra.sdk.bluecodesdk.features.webview.vas.VasWebViewJSBridge
import at.privatra.sdk.bluecodesdk.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.bluecodesdk.presentation.views.MessageDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.PaymentHost
import at.privatra.sdk.sdkCall
import de.galdabex.f95.settle
import de.galdabex.f95.waitUntil
import at.privatra.sdk.bluecodesdk.features.bottomsheet.BottomSheetFragmentImpl
import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebView
import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebViewJSBridge
import at.privatra.sdk.bluecodesdk.public_.BCUiSdk
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderType
import de.galdabex.f95.privatra.ActivityPrivatra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Returns the view followed by all its descendants, depth first; for a view that is not a
 * ViewGroup the list holds only the view itself.
 */
internal fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** Opens Pay and waits for the main page; returns the activity and the main page's bridge. */
internal fun openWallet(): Pair<ActivityPrivatra, RustWebViewJSBridge> {
    // setup() takes the activity through create, start and resume, so its views exist and the page
    // can begin loading.
    val activity = Robolectric.buildActivity(ActivityPrivatra::class.java).setup().get()
    lateinit var page: RustWebView
    // Polls the whole view tree until some RustWebView has loaded the bundled main page; the
    // lateinit page is assigned inside the predicate at the moment the match is found.
    waitUntil {
        activity.window.decorView.all().filterIsInstance<RustWebView>()
            .firstOrNull { shadowOf(it).lastLoadedUrl?.startsWith("https://appassets.androidplatform.net/assets/web/main.html") == true }
            ?.also { page = it } != null
    }
    // The bridge the SDK registered under the name "android" is the one the page's own messages go
    // through, so posting to it acts as the page does.
    return activity to shadowOf(page).getJavascriptInterface("android") as RustWebViewJSBridge
}

/** The wallet as the app's Pay screen hosts it, its pages played through the web view's own bridge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WalletTest.RecordingWebView::class])
class WalletTest {
    @get:Rule
    val host = PaymentHost()

    /** Keeps every script the SDK sends to a page (the plain shadow keeps only the last). */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        // Each script is recorded before the normal shadow handling runs, so tests can search the
        // full history rather than only the last script.
        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            scripts += script
            super.evaluateJavascript(script, callback)
        }

        companion object {
            /**
             * A copy-on-write list lets tests iterate a snapshot while another thread appends
             * without a ConcurrentModificationException.
             */
            val scripts = CopyOnWriteArrayList<String>()
        }
    }

    @Before
    fun freshPage() {
        RecordingWebView.scripts.clear()
        // Forces the activity's static sdkInitialized flag back to false, so each test starts from
        // that state whatever an earlier test in the same run left behind.
        ActivityPrivatra::class.java.getDeclaredField("sdkInitialized").apply { isAccessible = true }.set(null, false)
    }

    private fun FragmentActivity.fragments(): List<Fragment> {
        // Recursing into child fragment managers also finds sheets and dialogs hosted inside other
        // fragments, not just the activity's top-level fragments.
        fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }
        return supportFragmentManager.fragments.flatMap { it.all() }
    }

    @Test
    fun theWalletOpensTheMainPageAndBackLeavesIt() {
        val (activity, _) = openWallet()
        // A back press on the main page finishes the activity rather than being consumed by the
        // page.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPinSetOnThePageRegistersTheWalletAndThePageHearsBack() {
        val (_, page) = openWallet()
        // Type 4 carries the PIN setup; this malformed payload comes first and must not produce a
        // setupPinFailed script or a second wallet.
        page.postMessage("""{"type":4,"payload":"not a pin"}""")

        page.postMessage("""{"type":4,"payload":{"pin":"1234","enableBiometrics":false}}""")
        // dropWhile discards every script before the first one mentioning setupPinComplete; any
        // then checks the rest, that script included. For example, with [init, setupPinComplete,
        // setSdkHostConfig] the last two remain and the wait ends, but a setSdkHostConfig sent
        // before completion does not count.
        waitUntil { RecordingWebView.scripts.dropWhile { "setupPinComplete" !in it }.any { "setSdkHostConfig" in it } }
        assertTrue(RecordingWebView.scripts.none { "setupPinFailed" in it })
        assertEquals(1, host.backend.wallets().size)
    }

    @Test
    fun theSettingsSheetOpensFromThePageAndBackClosesIt() {
        val (activity, page) = openWallet()
        // Type 8 opens a bottom sheet whose contentType selects its content; here it is the
        // settings sheet.
        page.postMessage("""{"type":8,"payload":{"contentType":"settings","title":"Settings"}}""")
        lateinit var sheet: BottomSheetFragmentImpl
        waitUntil { activity.fragments().firstOrNull { it is BottomSheetFragmentImpl && it.isResumed }?.also { sheet = it as BottomSheetFragmentImpl } != null }
        // Back is sent to the sheet's dialog, not the activity, so only the sheet closes and the
        // activity keeps running.
        sheet.requireDialog().onBackPressed()
        waitUntil { activity.fragments().none { it is BottomSheetFragmentImpl } }
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun theRenderTypeSetByTheHostReachesThePage() {
        openWallet()
        // The render type is set only after the page has loaded, so the script must reach a page
        // that is already showing.
        BCUiSdk.setRenderType(BCUiRenderType.QR_CODE)
        waitUntil { RecordingWebView.scripts.any { "setPrivatraRenderer" in it } }
    }

    /**
     * Reads the Lazy stored in the private field that Kotlin names after the property plus
     * "$delegate" and returns its value, initializing it if needed. A property not declared with a
     * lazy delegate fails the lookup or the cast.
     */
    private fun <T> Any.delegated(name: String): T =
        @Suppress("UNCHECKED_CAST") ((javaClass.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(this) as Lazy<*>).value as T)

    @Test
    fun theScannerSheetHandsOnAScannedCodeOnceAndCloses() {
        // Camera permission is granted before the sheet opens, so the scanner fragment can reach
        // the resumed state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val (activity, page) = openWallet()
        page.postMessage("""{"type":8,"payload":{"contentType":"camera","title":"Scan"}}""")
        lateinit var scanner: BCUiScanFragmentImpl
        waitUntil { activity.fragments().firstOrNull { it is BCUiScanFragmentImpl && it.isResumed }?.also { scanner = it as BCUiScanFragmentImpl } != null }
        // Feeds results straight into the view model's scan callback, standing where the camera
        // decoder would deliver them.
        val camera = scanner.delegated<BCUiScanViewModel>("viewModel").scanCallback
        // The same code arrives twice; the final assertion requires exactly one setQrCodeContent
        // script carrying it, so the duplicate must be dropped and the sheet must close.
        repeat(2) { camera.barcodeResult(BarcodeResult(Result("F95-4711", null, null, BarcodeFormat.QR_CODE), null)) }
        waitUntil { activity.fragments().none { it is BottomSheetFragmentImpl } }
        assertEquals(1, RecordingWebView.scripts.count { "setQrCodeContent" in it && "F95-4711" in it })
    }

    @Test
    fun theScannerSheetSurvivesTheScreenBeingRecreated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val (activity, page) = openWallet()
        page.postMessage("""{"type":8,"payload":{"contentType":"camera","title":"Scan"}}""")
        waitUntil { activity.fragments().any { it is BCUiScanFragmentImpl && it.isResumed } }
        // Recreating the activity while the scanner sheet is resumed, then settling, passes as
        // long as nothing throws during teardown and restore.
        activity.recreate()
        settle()
    }

    @Test
    fun aFailedPaymentApprovalIsReportedToThePage() {
        val (_, page) = openWallet()
        // Type 13 asks for a payment approval; no payment request with identifier 7 was raised in
        // this test, and the page must receive a paymentFailed script.
        page.postMessage("""{"type":13,"payload":{"identifier":"7","barcode":"9501234567890","tip":0}}""")
        waitUntil { RecordingWebView.scripts.any { "paymentFailed" in it } }
    }

    @Test
    fun aMessageShowsItsDialogAndItsButtonClosesIt() {
        val (activity, _) = openWallet()
        var pressed = 0
        // single() asserts the activity hosts exactly one MainFragment; its lazily created view
        // model holds the message request stream.
        val main = activity.fragments().single { it is MainFragment }
        val message = MessageRequest(BCUiDialogModel("Standort", "Bitte erlauben",
            listOf(BCUiDialogModel.ActionModel(BCUiDialogModel.ActionModel.Type.PRIMARY, "OK") { pressed++ })))
        sdkCall { main.delegated<BCUiPrivatraViewModel>("privatraViewModel").messageRequests.raise(message) }
        lateinit var dialog: MessageDialog
        waitUntil { activity.fragments().firstOrNull { it is MessageDialog && it.isResumed }?.also { dialog = it as MessageDialog } != null }
        // The button is found by its text among all views of the dialog, so the assertion also
        // checks that the action label is rendered.
        dialog.requireView().all().filterIsInstance<android.widget.Button>().single { it.text == "OK" }.performClick()
        waitUntil { activity.fragments().none { it is MessageDialog } }
        assertEquals(1, pressed)
    }

    @Test
    fun aValueAddedServicePageSharesThroughTheShareSheet() {
        val (activity, _) = openWallet()
        // Exactly one VasWebView must be present in the wallet's view tree; its bridge is
        // registered under the name "privatra".
        val vas = activity.window.decorView.all().filterIsInstance<VasWebView>().single()
        (shadowOf(vas).getJavascriptInterface("privatra") as VasWebViewJSBridge).native_bc_share_string("Gutschein 95")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The share goes out as an ACTION_CHOOSER intent wrapping the real send intent, whose
        // EXTRA_TEXT carries the shared string unchanged.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra overload is deprecated from API 33 but still returns the
        // wrapped intent here.
        @Suppress("DEPRECATION")
        assertEquals("Gutschein 95", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun anOverlayFromAValueAddedServicePageOpensUnderItsTitle() {
        val (activity, _) = openWallet()
        val vas = activity.window.decorView.all().filterIsInstance<VasWebView>().single()
        (shadowOf(vas).getJavascriptInterface("privatra") as VasWebViewJSBridge)
            .native_bc_open_webview_overlay_with_url("""{"url":"https://f95.test/gutscheine","title":"Gutscheine"}""")
        lateinit var sheet: BottomSheetFragmentImpl
        waitUntil { activity.fragments().firstOrNull { it is BottomSheetFragmentImpl && it.isResumed }?.also { sheet = it as BottomSheetFragmentImpl } != null }
        assertEquals("Gutscheine", sheet.requireView().findViewById<android.widget.TextView>(R.id.title).text.toString())
    }

    @Test
    fun aPaymentNotificationFromThePageIsPostedWhenItsAlarmFires() {
        val app = RuntimeEnvironment.getApplication()
        // Notification permission is granted before the page asks, so posting can go through once
        // the alarm fires.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val (_, page) = openWallet()
        // Type 56 does not post at once: it schedules an alarm, and only firing that alarm's
        // PendingIntent by hand leads to the notification.
        page.postMessage("""{"type":56,"payload":{"title":"Bezahlt","message":"4,50 EUR bei F95"}}""")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitUntil { alarms.scheduledAlarms.isNotEmpty() }
        // single() requires the message to have scheduled exactly one alarm.
        alarms.scheduledAlarms.single().operation!!.send()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Bezahlt", shadowOf(notifications.allNotifications.single()).contentTitle)
    }
}
