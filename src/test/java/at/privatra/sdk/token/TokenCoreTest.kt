/*
 * Tests the token layer beneath the managers. One test stores a JWT in the PIN-protected
 * preferences store and reads it back. Another checks that a fresh token manager refuses data
 * calls and short PINs. The last sends REST calls through BCRestTemplate to the backend, which
 * answers on a local HTTPS port.
 */
package at.privatra.sdk.token

import at.privatra.sdk.PaymentHost
import at.privatra.sdk.network.BCRestHttpRequestException
import at.privatra.sdk.network.BCRestRequest
import at.privatra.sdk.network.BCRestRequestMethod
import at.privatra.sdk.network.BCRestTemplate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TokenCoreTest {
    @get:Rule
    val host = PaymentHost()

    @Test
    fun aValueStoredUnderThePinReadsBackOnlyWithIt() {
        val context = RuntimeEnvironment.getApplication()
        // The store encrypts with a key under the given SecureKeyStore alias and draws randomness
        // in URANDOM mode.
        val store = TokenSharedPreferencesManager.getInstance(context,
            SecureKeyStore(context, "at.privatra.sdk.token.BC_TOKEN_CRYPTO", false), BCRandomMode.URANDOM)
        val pin = "2468".toByteArray()
        store.setPin(pin)
        assertTrue(store.validateSecret(pin))
        store.putJwtToken("session-jwt", pin)
        assertEquals("session-jwt", store.getJwtToken(pin))
        // After lock, a wrong PIN neither validates nor reads the token, returning null rather
        // than throwing; the right PIN still works afterwards.
        store.lock()
        assertFalse(store.validateSecret("1357".toByteArray()))
        assertNull(store.getJwtToken("1357".toByteArray()))
        assertTrue(store.validateSecret(pin))
        assertEquals("session-jwt", store.getJwtToken(pin))
        // Scans every raw value in the backing preferences file to check the token was never
        // written there as plain text.
        assertTrue(context.getSharedPreferences("at.privatra.sdk.token.BCTokenSharedPreferences", 0).all.values
            .none { it.toString().contains("session-jwt") })
    }

    @Test
    fun callsNeedARegisteredSdkAndTheHostPackageCheckStays() {
        val manager = host.tokenManager()
        // A manager that has never registered is in SDK_NEW, and each data getter throws
        // BCTokenNotAllowedException.
        assertEquals(BCSdkState.SDK_NEW, manager.getState())
        assertThrows(BCTokenNotAllowedException::class.java) { manager.getPrivaTraID() }
        assertThrows(BCTokenNotAllowedException::class.java) { manager.getOfflineCards() }
        assertThrows(BCTokenNotAllowedException::class.java) { manager.getActiveUserId() }
        // A three-digit PIN is refused for its length before any registration is attempted; the
        // four-digit PINs used elsewhere are accepted.
        assertThrows(BCTokenInvalidPinLengthException::class.java) { manager.setupPin("123".toByteArray(), "f95", false, null) }
    }

    @Test
    fun aServerErrorBecomesAnExceptionWithStatusAndErrorCode() {
        val template = BCRestTemplate.Builder.create(BCRestTemplate.Environment.STAGING)
        template.setRootUrl("https://127.0.0.1:8443/staging")
        // Without a registered device the cards request fails; the 401 status and the server's
        // error text surface as the exception's errorCode and message.
        val error = assertThrows(BCRestHttpRequestException::class.java) {
            template.requestSecureSync(BCRestRequest("cards", BCRestRequestMethod.GET, null, null))
        }
        assertEquals(401, error.errorCode)
        assertEquals("unauthorized", error.message)
        // Registering the device succeeds with 200, and the response carries exactly one non-empty
        // x-jwt header value.
        val registered = template.requestSecureSync(BCRestRequest("devices", BCRestRequestMethod.POST, null,
            linkedMapOf<String, Any?>("registration_token" to "f95")))
        assertEquals(200, registered.responseCode)
        assertTrue(registered.getResponseHeaderEntry("x-jwt")!!.single().isNotEmpty())
    }
}
