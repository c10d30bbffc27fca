/*
 * Tests BCTokenManager's asynchronous API against the PaymentHost backend: registration and
 * unlock, background lock, PIN change, cards, barcodes, socket payment requests, reset, key
 * migration and the security reset. Result collects a callback's value or error, and await passes
 * it to the call and polls until one of them arrives. Most tests start from registered(), which
 * sets up PIN 1234 and asserts success, so each test begins unlocked with one wallet on the
 * backend. Backend helpers add cards, push socket events and report what the manager sent back.
 */
package at.privatra.sdk.token

import android.app.Activity
import at.privatra.sdk.PaymentHost
import com.google.gson.JsonObject
import de.galdabex.f95.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.security.KeyStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {
    @get:Rule
    val host = PaymentHost()

    private class Result<T> : BCTokenManager.BCTokenResultCallback<T> {
        var value: T? = null
        var error: BCTokenException? = null
        // Done as soon as a non-null value or any error arrives; a call whose result is null would
        // leave await polling.
        val done get() = value != null || error != null
        override fun onResult(result: T) { value = result }
        override fun onError(error: BCTokenException) { this.error = error }
    }

    private fun <T> await(call: (BCTokenManager.BCTokenResultCallback<T>) -> Unit): Result<T> =
        Result<T>().also { result -> call(result); waitUntil { result.done } }

    /**
     * The manager is a parameter so a test can register one built with its own reset callback.
     */
    private fun registered(manager: BCTokenManager = host.tokenManager()): BCTokenManager {
        assertEquals(true, await<Boolean> { manager.setupPin("1234".toByteArray(), "f95", "member-1", false, it) }.value)
        return manager
    }

    @Test
    fun registrationThenUnlockWithThePinOnly() {
        val manager = registered()
        assertEquals(BCSdkState.SDK_REGISTERED, manager.getState())
        assertEquals(host.backend.wallets().single().get("privatra_id").asString, manager.getPrivaTraID())
        manager.lock()
        assertFalse(manager.isUnlocked())
        assertEquals(false, await<Boolean> { manager.unlockWithPin("9999".toByteArray(), false, it) }.value)
        // Each wrong-PIN unlock returns false rather than an error and raises the failed-unlock
        // count by one.
        assertEquals(1, manager.getNumOfFailedUnlocks())
        assertEquals(true, await<Boolean> { manager.unlockWithPin("1234".toByteArray(), false, it) }.value)
        assertTrue(manager.isUnlocked())
    }

    @Test
    fun goingToTheBackgroundLocks() {
        val manager = registered()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(manager.isUnlocked())
        activity.pause().stop()
        // Advancing the main looper 600 ms after the activity stops lets background handling run
        // before the lock is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(manager.isUnlocked())
    }

    @Test
    fun changedPinUnlocksAndTheOldOneNoLonger() {
        val manager = registered()
        assertEquals(true, await<Boolean> { manager.changePin("1234".toByteArray(), "5678".toByteArray(), false, it) }.value)
        manager.lock()
        assertEquals(false, await<Boolean> { manager.unlockWithPin("1234".toByteArray(), false, it) }.value)
        assertEquals(true, await<Boolean> { manager.unlockWithPin("5678".toByteArray(), false, it) }.value)
        // The PIN length follows the new PIN: "5678" has 4 digits.
        assertEquals(4, manager.getPinLength())
    }

    @Test
    fun cardsAreListedAndOneIsRemoved() {
        val manager = registered()
        val wallet = manager.getPrivaTraID()!!
        val first = host.backend.addCard(wallet, "Girokonto")
        host.backend.addCard(wallet, "Sparkonto")
        // Cards are added on the backend; getCards fetches them, and getOfflineCards then returns
        // that cached list without a callback.
        val cards = await<List<BCCard>> { manager.getCards(it) }.value!!
        assertEquals(setOf("Girokonto", "Sparkonto"), cards.map { it.displayName }.toSet())
        assertEquals(2, manager.getOfflineCards().size)
        assertEquals(true, await<Boolean> { manager.removeCard(first, it) }.value)
        assertEquals(listOf("Sparkonto"), manager.getOfflineCards().map { it.displayName })
        // Removing the same card a second time reports BCTokenNoCardException through the callback
        // instead of succeeding.
        assertTrue(await<Boolean> { manager.removeCard(first, it) }.error is BCTokenNoCardException)
    }

    @Test
    fun anOfflineCodeComesAtOnceAndTheOnlineOneAfter() {
        val manager = registered()
        val card = host.backend.addCard(manager.getPrivaTraID()!!, "Girokonto")
        // Fetching cards first gives the manager the card the barcode is requested for.
        await<List<BCCard>> { manager.getCards(it) }
        val result = Result<BCBarcode>()
        // The offline code is returned at once, while the online barcode arrives later through the
        // callback.
        val offline = manager.requestBarcodeForCard(card, result)
        assertEquals(18, offline!!.length)
        waitUntil { result.done }
        assertEquals(offline, result.value!!.onlineLongCode)
        // The short code is the last 6 of the 18 characters, e.g. characters 13 to 18 of the
        // offline code.
        assertEquals(offline.takeLast(6), result.value!!.shortCode)
        // Each offline request yields a new code, so a second request differs from the first.
        assertNotEquals(offline, manager.requestOfflineBarcodeForCard(card))
    }

    @Test
    fun paymentRequestsFromTheSocketAreApprovedAndCancelled() {
        val manager = registered()
        val wallet = manager.getPrivaTraID()!!
        val card = host.backend.addCard(wallet, "Girokonto")
        await<List<BCCard>> { manager.getCards(it) }
        val requests = mutableListOf<Long>()
        val results = mutableListOf<String>()
        manager.setPaymentCallback(object : BCTokenPaymentCallback {
            override fun onTokenBurned(token: String, isFinal: Boolean) {}
            override fun onReceiveNotification(card_id: String, identifier: Long, title: String, message: String, notificationType: BCNotificationType) {}
            override fun onRequestMerchantTokenConfirmation(cardId: String, identifier: Long, message: String, amount: Int, currencyCode: String,
                                                            currencySymbol: String, merchant: String, merchantToken: String) {}
            override fun onRequestPaymentConfirmation(card_id: String, identifier: Long, tokenRequired: Boolean, amount: Int, currencyCode: String,
                                                      currencySymbol: String, merchant: String, acceptTips: Boolean, tips: IntArray,
                                                      transactionType: BCTransactionType) {
                assertEquals(1250, amount)
                assertEquals("EUR", currencyCode)
                assertEquals("Café", merchant)
                // Identifiers are kept in arrival order so approval and cancellation can address
                // the first and second request.
                requests.add(identifier)
            }
            override fun onMerchantTokenUpdate(merchantTokenMessage: BCMerchantTokenMessage) {}
            override fun onPaymentDidFail(card_id: String, amount: Int, currencyCode: String, currencySymbol: String, merchant: String) { results.add("fail") }
            override fun onPaymentDidSucceed(card_id: String, amount: Int, currencyCode: String, currencySymbol: String, merchant: String) { results.add("ok") }
        })
        // Requesting a barcode is what lets the backend see the wallet joined on the socket;
        // orders are pushed only after that join is observed.
        await<BCBarcode> { manager.requestBarcodeForCard(card, it) }
        waitUntil { host.backend.joined(wallet) }
        // Pushes an order event for the wallet with 1250 in amount, EUR and a single tip hint of
        // 100; code distinguishes the two orders.
        fun order(code: String) = host.backend.push(wallet, "order", JsonObject().apply {
            addProperty("amount", 1250); addProperty("currency", "EUR"); addProperty("currency_symbol", "€")
            addProperty("merchant_name", "Café"); addProperty("order_id", "o-$code"); addProperty("code", code)
            addProperty("card_id", card); add("tip_hints", com.google.gson.JsonArray().apply { add(100) })
        })
        order("pay-1")
        waitUntil { requests.size == 1 }
        assertEquals(true, await<Boolean> { manager.approvePayment(requests[0], "pay-1", 0, it) }.value)
        order("pay-2")
        waitUntil { requests.size == 2 }
        assertEquals(true, await<Boolean> { manager.cancelPayment(requests[1], "pay-2", it) }.value)
        // The backend records one answer per request in order: approval first, then cancellation.
        assertEquals(listOf("APPROVED", "CANCELLED"), host.backend.answers().map { it.get("status").asString })
        waitUntil { results.size == 2 }
        // A cancelled payment is reported through onPaymentDidFail, so the results read ok then
        // fail.
        assertEquals(listOf("ok", "fail"), results)
        // Approving an already answered request is refused with BCTokenNotAllowedException.
        assertTrue(await<Boolean> { manager.approvePayment(requests[0], "pay-1", 0, it) }.error is BCTokenNotAllowedException)
    }

    @Test
    fun resetUnregistersAndWipesTheWallet() {
        var resetDueToSecurity: Boolean? = null
        // Delegating to PaymentHost.NoReset fills in the rest of the reset callback; only onReset
        // is overridden to capture its flag.
        val manager = registered(host.tokenManager(object : BCTokenManager.BCTokenResetCallback by PaymentHost.NoReset {
            override fun onReset(dueToSecurity: Boolean) { resetDueToSecurity = dueToSecurity }
        }))
        manager.reset()
        waitUntil { resetDueToSecurity != null }
        // A reset the app asks for reports dueToSecurity as false, removes the wallet from the
        // backend and leaves a newly created manager in SDK_NEW.
        assertEquals(false, resetDueToSecurity)
        assertTrue(host.backend.wallets().isEmpty())
        assertEquals(BCSdkState.SDK_NEW, host.tokenManager().getState())
    }

    @Test
    fun anOlderWalletsRsaKeyMovesToEcOnUnlockAndTheNextCallOffersTheNewCertificate() {
        // Constructing a SecureKeyStore under the HTTPS alias before registration sets up the key
        // the unlock below migrates.
        SecureKeyStore(RuntimeEnvironment.getApplication(), "at.privatra.sdk.token.BC_TOKEN_HTTPS", false)
        val manager = registered()
        manager.lock()
        assertEquals(true, await<Boolean> { manager.unlockWithPin("1234".toByteArray(), false, it) }.value)
        // The migration ends by asking for the security mode, with the new certificate.
        waitUntil { host.backend.clientCertificate("devices/security_mode")?.publicKey?.algorithm == "EC" }
        await<List<BCCard>> { manager.getCards(it) }.value!!
        val signed = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificate("at.privatra.sdk.token.BC_TOKEN_X-SIGNED")
        // The next cards call must present the certificate stored under the X-SIGNED alias in
        // AndroidKeyStore.
        assertEquals(signed, host.backend.clientCertificate("cards"))
    }

    @Test
    fun fiveWrongPinsResetForSecurity() {
        var resetDueToSecurity: Boolean? = null
        val manager = registered(host.tokenManager(object : BCTokenManager.BCTokenResetCallback by PaymentHost.NoReset {
            override fun onReset(dueToSecurity: Boolean) { resetDueToSecurity = dueToSecurity }
        }))
        manager.lock()
        // Each of the five wrong unlocks still answers false; by the last one the reset callback
        // has fired with dueToSecurity true.
        repeat(5) { assertEquals(false, await<Boolean> { manager.unlockWithPin("0000".toByteArray(), false, it) }.value) }
        assertEquals(true, resetDueToSecurity)
        // After the security reset the manager still reports a state rather than null.
        assertNotNull(manager.getState())
    }
}
