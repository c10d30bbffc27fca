/*
 * Drives BCUiSdk through its static entry points under Robolectric, with the PaymentHost rule
 * providing the backend whose wallet list the assertions read. Before each test, initialize
 * configures the staging environment with German as the only language. The first test registers
 * with setupPin, locks by sending an activity to the background, unlocks with the right PIN and
 * resets. The second feeds payment deep links through setUrlScheme and reads what the settings
 * repository kept.
 */
package at.privatra.sdk.bluecodesdk

import android.app.Activity
import android.os.Looper
import at.privatra.sdk.PaymentHost
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.public_.BCUiSdk
import at.privatra.sdk.bluecodesdk.public_.models.BCUiConfig
import at.privatra.sdk.bluecodesdk.public_.models.BCUiEnvironment
import at.privatra.sdk.bluecodesdk.public_.models.BCUiLanguage
import at.privatra.sdk.sdkCall
import de.galdabex.f95.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The SDK's public face as a host app calls it, through to the payment backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SdkApiTest {
    @get:Rule
    val host = PaymentHost()

    @Before
    fun initialize() {
        // Runs before every test, so each call below acts on an initialized SDK.
        BCUiSdk.initialize(
            RuntimeEnvironment.getApplication(),
            BCUiConfig(sdkHost = "f95", sdkEnvironment = BCUiEnvironment.STAGING, supportedLanguages = listOf(BCUiLanguage.DE)),
        )
    }

    @Test
    fun aWalletIsSetUpUnlockedOnlyWithItsPinAndReset() {
        assertFalse(BCUiSdk.isSdkRegistered())
        assertTrue(sdkCall { BCUiSdk.setupPin("1234") })
        assertTrue(BCUiSdk.isSdkRegistered())
        assertEquals(host.backend.wallets().single()["privatra_id"].asString, BCUiSdk.privatraId())

        // Takes a throwaway activity through pause and stop, then advances the main looper 600 ms
        // so posted background handling can run; only after that must the SDK report itself
        // locked.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(BCUiSdk.isSdkUnlocked())
        // A wrong PIN returns false and leaves the SDK locked; only the PIN given at setup unlocks
        // it.
        assertFalse(sdkCall { BCUiSdk.unlock("9999") })
        assertTrue(sdkCall { BCUiSdk.unlock("1234") })
        assertTrue(BCUiSdk.isSdkUnlocked())

        BCUiSdk.reset()
        // Reset finishes asynchronously, so the test polls until the SDK no longer reports
        // registration instead of asserting at once.
        waitUntil { !BCUiSdk.isSdkRegistered() }
    }

    @Test
    fun aPaymentDeepLinkCountsOnlyOnceTheWalletIsRegistered() {
        val link = "f95pay://payment-request?x-success=f95%3A%2F%2Fok&x-error=f95%3A%2F%2Ferr&x-cancel=f95%3A%2F%2Fcancel"
        BCUiSdk.setUrlScheme(link)
        // The link arrived before any wallet existed, so nothing is stored yet; once setupPin
        // registers, the same link yields data whose x-success and x-cancel hold the URL-decoded
        // callback values.
        assertNull(DependencyProvider.settingsRepository.mCommerceData)

        sdkCall { BCUiSdk.setupPin("1234") }
        val data = DependencyProvider.settingsRepository.mCommerceData!!
        assertEquals("f95://ok", data.xSuccess)
        assertEquals("f95://cancel", data.xCancel)

        // A link with the same scheme but another path clears the stored data again.
        BCUiSdk.setUrlScheme("f95pay://somewhere-else")
        assertNull(DependencyProvider.settingsRepository.mCommerceData)
    }
}
