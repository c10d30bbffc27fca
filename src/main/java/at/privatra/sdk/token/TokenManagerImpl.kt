/*
 * Implements the SDK's token manager. Most public calls check the SDK state held in sessionStore,
 * then the network, then that the session is unlocked; they then run one apiClient request on a
 * BCBackgroundTask pool thread and report the outcome to a result callback. init must run first,
 * because it builds cardStore, sessionStore, apiClient, cryptoStore and websocketManager, and the
 * other methods dereference these with !!. Server events arrive through the web socket callback
 * methods, which park requests and notifications in sessionStore by id so that later approve,
 * cancel and acknowledge calls can remove and act on them. The payment, loyalty and reset
 * listeners are single slots that their setters replace or clear.
 */
package at.privatra.sdk.token

import android.content.Context
import android.text.TextUtils

import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentActivity

import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.core.BCBackgroundTask
import at.privatra.sdk.core.Logger
import at.privatra.sdk.network.BCNetworkUtil
import at.privatra.sdk.network.BCRestHttpRequestException
import at.privatra.sdk.token.libraries.com.sjl.util.Lib__Foreground

import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Calendar
import java.util.LinkedList
import java.util.UUID

import org.json.JSONException

/**
 * The class is both the BCTokenManager that the app calls and the payment callback that init hands
 * to the web socket manager, so socket events come back through the on... methods below.
 */
internal class TokenManagerImpl internal constructor(): BCTokenManager, BCTokenWebSocketManager.BCTokenWebSocketPaymentCallback {
    /**
     * Guards the one-time assignment of context and resetCallback in init; it is cleared again
     * when store setup fails.
     */
    private var initialized = false
    /**
     * Never cleared, so the background-lock listener and the logger are installed at most once per
     * instance, even when init fails and is called again.
     */
    private var listenerRegistered = false
    /**
     * Read by requireNetwork, reset, getCardDetail and requestBarcode; using any of them before
     * init throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private var environment: BCTokenManager.Environment? = null
    /**
     * Fed to the secure PRNG in changePin and to the preferences store in init; every init call
     * replaces it.
     */
    lateinit var randomMode: BCRandomMode
    /**
     * Server client that makes every remote call here; init replaces it on each call and it stays
     * null until then.
     */
    @JvmField var apiClient: TokenStorage? = null
    /**
     * Built in init with this instance as its callback; lock, requestBarcode and setLanguages cast
     * it to TokenWebSocketSession.
     */
    @JvmField var websocketManager: BCTokenWebSocketManager? = null
    /**
     * Key store wrapper for the HTTPS key alias that init picks.
     */
    @JvmField var cryptoStore: SecureKeyStore? = null
    /**
     * Preference-backed store for the onboarded-cards flag, the last card index, the loyalty
     * notification JSON and the secret that performReset deletes.
     */
    @JvmField var cardStore: TokenSharedPreferencesManager? = null
    /**
     * Holds the SDK state, lock status, session token, card key holder and the pending request and
     * response maps keyed by id.
     */
    @JvmField var sessionStore: TokenState? = null
    /**
     * Single slot; setResetCallback replaces it, and init sets it only on its first successful
     * pass.
     */
    private var resetCallback: BCTokenManager.BCTokenResetCallback? = null
    private var paymentCallback: BCTokenPaymentCallback? = null
    private var loyaltyCallback: BCTokenManager.BCTokenLoyalityCallback? = null

    /**
     * Returns as soon as the current state equals one of the listed states, otherwise throws
     * BCTokenNotAllowedException; an empty list always throws. Example: with state SDK_REGISTERED,
     * requireState(SDK_NEW) throws, while requireState(SDK_NEW, SDK_REGISTERED) returns.
     */
    @Throws(BCTokenException::class)
    private fun requireState(vararg sdkState: BCSdkState) {
        val state = sessionStore!!.getSdkState()
        for (allowedState in sdkState) {
            if (state.compareTo(allowedState) == 0) {
                return
            }
        }
        throw BCTokenNotAllowedException()
    }

    /**
     * Runs before any task is queued, so an offline caller gets BCTokenNoNetworkException thrown
     * synchronously instead of through the callback.
     */
    @Throws(BCTokenNoNetworkException::class)
    private fun requireNetwork() {
        if (!BCNetworkUtil.isNetworkConnected(context)) {
            throw BCTokenNoNetworkException()
        }
    }

    /**
     * Has no state check, so it works before registration.
     */
    override fun acceptLegalTerms() {
        BCLegalRepository.getInstance().acceptTerms()
    }

    /**
     * Consumes the notification that onReceiveNotification stored under id. The entry is removed
     * before the request runs, so a second call with the same id gets BCTokenNotAllowedException
     * even if the first request failed.
     */
    override fun acknowledgeNotification(
        id: Long,
        acknowledgeType: BCAcknowledgeType,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        // The checks run in a fixed order: state, then network, then unlock. A registered, locked
        // session that is offline therefore reports the network error first.
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        val notification = sessionStore!!.removePendingResponse(id)
        if (notification == null) {
            callback.onError(BCTokenNotAllowedException())
        } else {
            object : BCBackgroundTask<Void, Void, Boolean>() {
                @Deprecated("Deprecated in Java")
                @Throws(Exception::class)
                override fun handleBackground(vararg params: Void?): Boolean? {
                    // A notification with an empty message skips the server call but still reports
                    // true.
                    if (!TextUtils.isEmpty(notification.getMessage())) {
                        apiClient!!.acknowledgeNotification(
                            sessionStore!!.getSessionToken(),
                            notification.getMessage(),
                            acknowledgeType
                        )
                    }
                    return true
                }

                @Deprecated("Deprecated in Java")
                override fun handleError(e: Exception?) {
                    // The callback receives the generic error from CallbackHelper, not the caught
                    // exception, which is only logged.
                    BCLog.e("BCTokenManager", e!!.message)
                    CallbackHelper.reportError(callback)
                }

                @Deprecated("Deprecated in Java")
                override fun handleResult(result: Boolean?) {
                    if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
                }
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Uses the request parked by onRequestMerchantTokenConfirmation. CardUpdateTask gets 1 here
     * and 2 in cancelMerchantTokenRequest, which is the only difference between the two calls.
     */
    override fun approveMerchantTokenRequest(
        id: Long,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        val request = sessionStore!!.removePendingRequest(id)
        if (request == null) {
            callback.onError(BCTokenNotAllowedException())
        } else {
            CardUpdateTask(
                this, request, 1, callback
            ).executeOnExecutor(
                BCBackgroundTask.THREAD_POOL_EXECUTOR
            )
        }
    }

    /**
     * Sends the status APPROVED with the unlock hash for transactionId. Unlike the id-based
     * overload, it does not touch the pending request map.
     */
    override fun approvePayment(
        transactionId: String,
        unlockHash: String,
        callback: BCTokenManager.BCTokenApproveResultCallback
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        // An empty transaction id fails with BCTokenNotAllowedException and no request is made.
        if (!TextUtils.isEmpty(transactionId)) {
            object : BCBackgroundTask<Void, Void, BarcodeCodeResponse>() {
                @Deprecated("Deprecated in Java")
                @Throws(Exception::class)
                override fun handleBackground(vararg params: Void?): BarcodeCodeResponse? {
                    return apiClient!!.updatePaymentStatus(
                        sessionStore!!.getSessionToken(), 0, unlockHash,
                        transactionId, "APPROVED"
                    )
                }

                @Deprecated("Deprecated in Java")
                override fun handleError(e: Exception?) {
                    BCLog.e("BCTokenManager", e!!.message)
                    callback.onError(BCTokenInternalException())
                }

                @Deprecated("Deprecated in Java")
                override fun handleResult(result: BarcodeCodeResponse?) {
                    // The callback receives the response's barcode and code as two separate
                    // values.
                    callback.onResult(result!!.getBarcode(), result.getCode())
                }
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        } else {
            callback.onError(BCTokenNotAllowedException())
        }
    }

    /**
     * The pending entry is removed before the task runs, so cancel and approve on the same id
     * cannot both proceed.
     */
    override fun cancelMerchantTokenRequest(
        id: Long,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        val request = sessionStore!!.removePendingRequest(id)
        if (request == null) {
            callback.onError(BCTokenNotAllowedException())
        } else {
            CardUpdateTask(
                this, request, 2, callback
            ).executeOnExecutor(
                BCBackgroundTask.THREAD_POOL_EXECUTOR
            )
        }
    }

    /**
     * Removes the pending payment request and gives StoreBarcodesTask the reason, option 0 and
     * action 2. The id-based approvePayment passes a null reason, the chosen option and action 1.
     */
    override fun cancelPayment(
        id: Long,
        reason: String,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        val request = sessionStore!!.removePendingRequest(id)
        if (request == null) {
            callback.onError(BCTokenNotAllowedException())
        } else {
            StoreBarcodesTask(
                this, reason, request, 0, 2, callback
            ).executeOnExecutor(
                BCBackgroundTask.THREAD_POOL_EXECUTOR
            )
        }
    }

    /**
     * Rejects a new PIN shorter than 4 bytes before anything else; a 3-byte array throws
     * BCTokenInvalidPinLengthException. loadSealed is then called with the old PIN before
     * ensureUnlocked, so an old PIN that does not unlock the session fails synchronously.
     */
    override fun changePin(
        oldPin: ByteArray,
        newPin: ByteArray,
        useBiometric: Boolean,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>?
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        if (newPin.size < 4) {
            throw BCTokenInvalidPinLengthException()
        }
        sessionStore!!.loadSealed(oldPin, useBiometric)
        sessionStore!!.ensureUnlocked()
        object : BCBackgroundTask<Void, Void, Boolean>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): Boolean? {
                // Checked again on the worker thread because the session can be locked, for
                // example by the background listener, between scheduling and running.
                sessionStore!!.ensureUnlocked()
                BCTokenSecurePRNG.warmUp()
                val secureRandom = BCTokenSecurePRNG.LinuxPRNGSecureRandom(
                    randomMode
                )
                // A fresh 16-byte salt. The same salt hashes the new PIN for the server and is
                // passed to updateToken for the local copy.
                val salt = ByteArray(16)
                secureRandom.engineNextBytes(salt)
                val sessionToken = sessionStore!!.getSessionToken()
                val random = sessionStore!!.digestRandom()
                sessionStore!!.ensureUnlocked()
                // digest(newPin) appends the PIN to the salt already fed in, so the server
                // receives SHA-256 of salt followed by PIN, which is 32 bytes.
                val digest = MessageDigest.getInstance("SHA-256")
                digest.reset()
                digest.update(salt)
                // The server change comes before the local update. If the server call throws,
                // updateToken never runs, the old PIN stays in force locally, and handleError
                // reports the failure.
                apiClient!!.changePin(
                    sessionToken,
                    random,
                    digest.digest(newPin)
                )
                return sessionStore!!.updateToken(
                    newPin,
                    useBiometric,
                    salt
                )
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: Boolean?) {
                // The callback is nullable here, so a null callback simply hears nothing.
                if (result == null) CallbackHelper.reportError(callback) else callback?.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    override fun clearLoyaltyNotification() {
        cardStore!!.clearLoyaltyNotification()
    }

    /**
     * Once registered, it always returns true after clearing the stored fingerprint data.
     */
    @Throws(BCTokenException::class)
    override fun deactivateFingerprint(): Boolean {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.getFingerprintManager().cancelAndClear()
        return true
    }

    @Throws(BCTokenException::class)
    override fun getActiveUserId(): String? {
        // Only host apps whose package name starts with this prefix may read the app id. Any other
        // app gets BCTokenNotAllowedException before the state is even checked.
        if (!context.packageName.startsWith("com.spt.privatra")) {
            throw BCTokenNotAllowedException()
        }
        requireState(BCSdkState.SDK_REGISTERED)
        return sessionStore!!.getAppId()
    }

    @Throws(BCTokenException::class)
    override fun getPrivaTraID(): String? {
        requireState(BCSdkState.SDK_REGISTERED)
        return sessionStore!!.getDeviceId()
    }

    /**
     * Refreshes the cards through getCards and lets TokenResultForwarder turn the card-list
     * callback into a String result; the offline list that getCards returns is discarded.
     */
    @Throws(BCTokenException::class)
    override fun getBottomSheetWebViewUrl(callback: BCTokenManager.BCTokenResultCallback<String>) {
        requireState(BCSdkState.SDK_REGISTERED)
        getCards(TokenResultForwarder(this, callback))
    }

    /**
     * Returns the cached card, or null, at once while a refresh runs. The callback then gets the
     * refreshed card, BCTokenNoCardException for an unknown id or a server 404, or
     * BCTokenNoNetworkException when offline.
     */
    @Throws(BCTokenException::class)
    override fun getCardDetail(
        cardId: String,
        callback: BCTokenManager.BCTokenResultCallback<BCCard>
    ): BCCard? {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.ensureUnlocked()
        val card = sessionStore!!.getKeyHolder().getCard(cardId)
        if (card != null) {
            if (BCNetworkUtil.isNetworkConnected(context)) {
                object : BCBackgroundTask<Void, Void, BCCard?>() {
                    @Deprecated("Deprecated in Java")
                    @Throws(Exception::class)
                    override fun handleBackground(vararg params: Void?): BCCard? {
                        val detail =
                            apiClient!!.getCardDetail(
                                sessionStore!!.getSessionToken(),
                                sessionStore!!.getKeyHolder().getCardRemoteId(cardId)
                            )
                        // The detail is merged into the key holder and the card is read back, so
                        // the callback sees the local card with the new detail applied.
                        sessionStore!!.getKeyHolder().saveCardDetail(detail)
                        return sessionStore!!.getKeyHolder().getCard(cardId)
                    }

                    @Deprecated("Deprecated in Java")
                    override fun handleError(e: Exception?) {
                        BCLog.e("BCTokenManager", e!!.message)
                        // Only a REST error with code 404 becomes BCTokenNoCardException; other
                        // REST codes and all other exceptions become the generic error.
                        if (e !is BCRestHttpRequestException) {
                            CallbackHelper.reportError(callback)
                        } else if (e.errorCode != 404) {
                            CallbackHelper.reportError(callback)
                        } else {
                            callback.onError(BCTokenNoCardException())
                        }
                    }

                    @Deprecated("Deprecated in Java")
                    override fun handleResult(result: BCCard?) {
                        if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
                    }
                }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
            } else {
                callback.onError(BCTokenNoNetworkException())
            }
        } else {
            callback.onError(BCTokenNoCardException())
        }
        return card
    }

    /**
     * Returns the locally cached cards at once and refreshes them in the background. Because there
     * is no requireNetwork here, being offline shows up only as an error in the callback.
     */
    @Throws(BCTokenException::class)
    override fun getCards(callback: BCTokenManager.BCTokenResultCallback<List<BCCard>>): List<BCCard> {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.ensureUnlocked()
        val offlineCards = sessionStore!!.getKeyHolder().getCards()
        object : BCBackgroundTask<Void, Void, List<BCCard>?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): List<BCCard>? {
                val response =
                    apiClient!!.getCards(
                        sessionStore!!.getSessionToken(),
                        sessionStore!!.getUnlockType()
                    )
                // isShowDefaultCard, isShowCardSettings and isEnableExtendedCustomTextProvider
                // later read back exactly these three values, through isFingerprintEnabled,
                // isBiometricEnabled and isDeviceSecure.
                sessionStore!!.setFingerprintEnabled(response.isShowDefaultCard())
                sessionStore!!.setBiometricEnabled(response.isShowCardSettingsIcon())
                sessionStore!!.setDeviceSecure(response.isEnableExtendedCustomTextProvider())
                sessionStore!!.getKeyHolder().setCards(response.getCards())
                sessionStore!!.setUiConfig(response.getUiSdkConfig())
                // getPortalUrl and getNewCardUrl run this refresh when getClientId or getRegion is
                // still null, and then answer with whatever the refresh stored.
                sessionStore!!.setClientIdValue(response.getWebviewUrl())
                sessionStore!!.setBrand(response.getNewWebviewUrl())
                sessionStore!!.setRegionName(response.getNewCardUrl())
                val cards = sessionStore!!.getKeyHolder().getCards()
                // The onboarded flag is true if any card is ACTIVE, PREVIEW or SUSPENDED. One
                // SUSPENDED card sets it true; an empty list, or a list with none of these states,
                // sets it false.
                var hasUsableCard = false
                for (card in cards!!) {
                    val state: BCCardState = card!!.getState()
                    if (state == BCCardState.ACTIVE || state == BCCardState.PREVIEW || state == BCCardState.SUSPENDED) {
                        hasUsableCard = true
                        break
                    }
                }
                cardStore!!.setHasOnboardedCards(hasUsableCard)
                return cards
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: List<BCCard>?) {
                // The unlock type sent with the request is reset to unknown after every completed
                // refresh, including a null result, but not when the request throws.
                sessionStore!!.setUnlockType(BCUnlockType.BCUnlockTypeUnknown)
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        return offlineCards
    }

    override fun getEnvironment(): BCTokenManager.Environment? {
        return environment
    }

    override fun getLastCardIndex(): Int {
        return cardStore!!.getLastCardIndex()
    }

    override fun getLegal(): BCLegal? {
        return BCLegalRepository.getInstance().getLegal(sessionStore!!.getSdkState())
    }

    /**
     * Answers from the cached region when it is set. Otherwise it runs a full getCards refresh and
     * answers with whatever region that stored, which may still be null.
     */
    @Throws(BCTokenException::class)
    override fun getNewCardUrl(callback: BCTokenManager.BCTokenResultCallback<String>) {
        requireState(BCSdkState.SDK_REGISTERED)
        if (sessionStore!!.getRegion() != null) {
            callback.onResult(sessionStore!!.getRegion())
        } else {
            getCards(object : BCTokenManager.BCTokenResultCallback<List<BCCard>> {
                override fun onError(e: BCTokenException) {
                    callback.onError(e)
                }

                override fun onResult(result: List<BCCard>) {
                    callback.onResult(sessionStore!!.getRegion())
                }
            })
        }
    }

    @Throws(BCTokenException::class)
    override fun getNumOfFailedUnlocks(): Int {
        requireState(BCSdkState.SDK_REGISTERED)
        // Reads the count of failed unlocks from sessionStore.getMaxItems.
        return sessionStore!!.getMaxItems()
    }

    override fun getNumOfMaxUnlockAttempts(): Int {
        // A fixed value that does not depend on any stored state.
        return 5
    }

    /**
     * Reads the cache only and makes no network request.
     */
    @Throws(BCTokenException::class)
    override fun getOfflineCards(): List<BCCard> {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.ensureUnlocked()
        return sessionStore!!.getKeyHolder().getCards()
    }

    @Throws(BCTokenException::class)
    override fun getPinLength(): Int {
        requireState(BCSdkState.SDK_REGISTERED)
        // Reads the PIN length from sessionStore.getMinItems.
        return sessionStore!!.getMinItems()
    }

    /**
     * Works like getNewCardUrl, but with the cached client id as the value.
     */
    @Throws(BCTokenException::class)
    override fun getPortalUrl(callback: BCTokenManager.BCTokenResultCallback<String>) {
        requireState(BCSdkState.SDK_REGISTERED)
        if (sessionStore!!.getClientId() != null) {
            callback.onResult(sessionStore!!.getClientId())
        } else {
            getCards(object : BCTokenManager.BCTokenResultCallback<List<BCCard>> {
                override fun onError(e: BCTokenException) {
                    callback.onError(e)
                }

                override fun onResult(result: List<BCCard>) {
                    callback.onResult(sessionStore!!.getClientId())
                }
            })
        }
    }

    override fun getPrivacyUrl(): String? {
        return BCLegalRepository.getInstance().getPrivacyUrl()
    }

    @Throws(BCTokenException::class)
    override fun getRetailerDetail(
        retailerId: String,
        callback: BCTokenManager.BCTokenResultCallback<BCRetailer>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        // An empty retailer id fails with BCTokenNotAllowedException and no request is made.
        if (TextUtils.isEmpty(retailerId)) {
            callback.onError(BCTokenNotAllowedException())
        } else {
            object : BCBackgroundTask<Void, Void, BCRetailer?>() {
                @Deprecated("Deprecated in Java")
                @Throws(Exception::class)
                override fun handleBackground(vararg params: Void?): BCRetailer? {
                    // The !! turns a null response into an exception on the worker thread, which
                    // handleError then reports.
                    return apiClient!!.getRetailerDetail(
                        sessionStore!!.getSessionToken(), retailerId
                    )!!.getRetailer()
                }

                @Deprecated("Deprecated in Java")
                override fun handleError(e: Exception?) {
                    BCLog.e("BCTokenManager", e!!.message)
                    CallbackHelper.reportError(callback)
                }

                @Deprecated("Deprecated in Java")
                override fun handleResult(result: BCRetailer?) {
                    if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
                }
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Has no state check, so callers can use it to find out which other methods are allowed.
     */
    override fun getState(): BCSdkState? {
        return sessionStore!!.getSdkState()
    }

    @Throws(BCTokenException::class)
    override fun getUiSdkConfig(): BCUiSdkConfig? {
        requireState(BCSdkState.SDK_REGISTERED)
        return sessionStore!!.getUiConfig()
    }

    /**
     * Each successful read counts as a fetch: the count is incremented and written back into the
     * stored JSON under fetched, so repeated calls keep raising it. An expired notification is
     * deleted and null is returned.
     */
    override fun getValidatedLoyaltyNotification(): PromoNotification? {
        val json = cardStore!!.getLoyaltyNotification()
        var notification: PromoNotification? = null
        if (json != null) {
            try {
                notification = PromoNotification(json)
                if (notification.isExpired()) {
                    cardStore!!.clearLoyaltyNotification()
                    return null
                }
                notification.incrementFetchCount()
                json.put("fetched", notification.getFetchCount())
                cardStore!!.putLoyaltyNotification(json)
            } catch (e: JSONException) {
                BCLog.e("BCTokenManager", "Failed to parse loyalty notification from json!", e)
            }
        }
        return notification
    }

    /**
     * An unregistered SDK answers false at once. Otherwise the server's count for the partner is
     * cached as count > 0, so 0 gives false and 3 gives true. A failed request answers with the
     * cached flag, which getCards also maintains. This call checks neither the network nor the
     * lock.
     */
    override fun hasOnboardedCards(
        partnerId: String,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        if (sessionStore!!.getSdkState() !== BCSdkState.SDK_REGISTERED) {
            callback.onResult(false)
        } else {
            object : BCBackgroundTask<Void, Void, Int>() {
                @Deprecated("Deprecated in Java")
                @Throws(Exception::class)
                override fun handleBackground(vararg params: Void?): Int? {
                    // getPrivaTraID runs on the worker thread and checks the registered state
                    // again there.
                    return apiClient!!.getOnboardedCards(partnerId, getPrivaTraID())!!.getCount()
                }

                @Deprecated("Deprecated in Java")
                override fun handleError(e: Exception?) {
                    BCLog.e("BCTokenManager", e!!.message)
                    callback.onResult(cardStore!!.hasOnboardedCards())
                }

                @Deprecated("Deprecated in Java")
                override fun handleResult(result: Int?) {
                    val count = result!!
                    val hasCards = count > 0
                    cardStore!!.setHasOnboardedCards(hasCards)
                    callback.onResult(hasCards)
                }
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Wipes the stored preferences when the crypto key alias is missing from AndroidKeyStore. It
     * then rebuilds every store, picks the HTTPS key alias, loads the CA certificates and wires up
     * the web socket manager. onResetInvalidKeystore fires only after all of these steps succeed.
     */
    @Throws(BCTokenException::class)
    override fun init(
        context: Context,
        environment: BCTokenManager.Environment,
        resetCallback: BCTokenManager.BCTokenResetCallback,
        randomMode: BCRandomMode,
        domain: BCDomain,
        mobileMarketName: String?
    ) {
        var resetInvalidKeystore: Boolean
        this.environment = environment
        this.randomMode = randomMode
        // Context and reset callback are set on the first successful call only. The background
        // listener and logger are registered once. Environment, random mode and all stores below
        // are replaced on every call.
        if (!initialized) {
            initialized = true
            this.context = context
            this.resetCallback = resetCallback
        }
        if (!listenerRegistered) {
            listenerRegistered = true
            try {
                // Lib__Foreground.get throws IllegalStateException when no application context is
                // available; init then continues without locking on background.
                Lib__Foreground.get(context).addListener(object : Lib__Foreground.Listener {
                    override fun onBecameBackground() {
                        // sessionStore is read when the event fires, so the listener always uses
                        // the instance from the most recent init.
                        if (sessionStore!!.getSdkState() !== BCSdkState.SDK_NEW) {
                            try {
                                lock()
                                BCLog.e(
                                    "BCTokenManager",
                                    "Successfully locked token sdk when app goes to background."
                                )
                            } catch (e: BCTokenException) {
                                BCLog.e(
                                    "BCTokenManager",
                                    "Failed to lock token sdk when app goes to background."
                                )
                            }
                        }
                    }

                    override fun onBecameForeground() {}
                })
            } catch (e: IllegalStateException) {
                BCLog.e(
                    "BCTokenManager",
                    "Failed start foreground/background manager - cannot obtain the application context."
                )
            }
            // The log level comes from the environment of the first call that reaches this point;
            // later init calls keep it.
            val logger = Logger()
            logger.setLogLevel(environment.getLogLevel())
            BCLog.setLogger(logger)
        }
        resetInvalidKeystore = false
        try {
            val sharedPreferences = context.getSharedPreferences(
                "at.privatra.sdk.token.BCTokenSharedPreferences",
                Context.MODE_PRIVATE
            )
            // Any keystore exception leaves this false, so unreadable keystores are treated like a
            // missing key and non-empty preferences are wiped.
            var keyStoreExists = false
            try {
                val cryptoKeyStore = KeyStore.getInstance("AndroidKeyStore")
                cryptoKeyStore.load(null as KeyStore.LoadStoreParameter?)
                if (cryptoKeyStore.containsAlias("at.privatra.sdk.token.BC_TOKEN_CRYPTO")) {
                    keyStoreExists = true
                }
            } catch (e: Exception) {
            }
            if (!keyStoreExists) {
                // Preferences stored without the crypto key in the AndroidKeyStore are cleared.
                if (sharedPreferences.getAll().size > 0) {
                    sharedPreferences.edit().clear().apply()
                    resetInvalidKeystore = true
                }
            }
            // The preferences manager wraps a SecureKeyStore over the alias checked above with the
            // flag false, while the HTTPS store below uses true.
            cardStore = TokenSharedPreferencesManager.getInstance(
                context,
                SecureKeyStore(
                    context,
                    "at.privatra.sdk.token.BC_TOKEN_CRYPTO",
                    false
                ),
                randomMode
            )
            // Uses this.context, which is kept from the first successful init, whereas the other
            // stores are built from the context argument of the current call.
            sessionStore = TokenState(this.context, cardStore!!)
            apiClient = TokenStorage(
                context,
                environment,
                mobileMarketName,
                domain,
                sessionStore!!
            )
            // Prefers the EC alias when the keystore has it; otherwise, or when the keystore
            // cannot be read, it uses the other alias. The same alias goes to cryptoStore,
            // apiClient and the socket session, so all three use one client key.
            var keyAlias =
                "at.privatra.sdk.token.BC_TOKEN_HTTPS_EC"
            try {
                val instance = KeyStore.getInstance("AndroidKeyStore")
                instance.load(null as KeyStore.LoadStoreParameter?)
                if (!instance.containsAlias("at.privatra.sdk.token.BC_TOKEN_HTTPS_EC")) {
                    keyAlias =
                        "at.privatra.sdk.token.BC_TOKEN_HTTPS"
                }
            } catch (exception: Exception) {
                keyAlias =
                    "at.privatra.sdk.token.BC_TOKEN_HTTPS"
            }
            cryptoStore =
                SecureKeyStore(
                    context,
                    keyAlias,
                    true
                )
            // The root and intermediate CA certificates are read from raw resources and set
            // statically on SecureKeyStore for every instance.
            SecureKeyStore.setServerCertificates(
                this.context.getResources().openRawResource(
                    R.raw.privatra_root_ca_cert
                ),
                this.context.getResources().openRawResource(
                    R.raw.privatra_intermediate_ca_cert
                )
            )
            apiClient!!.setKeyAlias(keyAlias)
            // Passing this makes the on... callbacks below receive the socket's payment events.
            websocketManager = BCTokenWebSocketManager.Builder.create(
                context,
                environment,
                mobileMarketName,
                domain,
                sessionStore!!,
                this
            )
            (websocketManager as TokenWebSocketSession).setKeyAlias(keyAlias)
        } catch (e: Exception) {
            BCLog.e("BCTokenManager", e.message)
            // Clearing the flag makes the next init call set the context and reset callback again.
            initialized = false
            throw BCTokenException("Failed to initialize TokenSDK!", e)
        }
        // This runs only after the whole try block succeeded, so a failed init never reports a
        // keystore reset.
        if (resetInvalidKeystore) {
            this.resetCallback!!.onResetInvalidKeystore()
        }
    }

    @Throws(BCTokenException::class)
    override fun isEnableExtendedCustomTextProvider(): Boolean {
        requireState(BCSdkState.SDK_REGISTERED)
        return sessionStore!!.isDeviceSecure()
    }

    @Throws(BCTokenException::class)
    override fun isFingerprintActive(): Boolean {
        requireState(BCSdkState.SDK_REGISTERED)
        return sessionStore!!.getFingerprintManager().hasStoredToken()
    }

    /**
     * Has no state check; it only asks the device's fingerprint support.
     */
    override fun isFingerprintAvailable(): Boolean {
        return sessionStore!!.getFingerprintManager().isFingerprintAvailable()
    }

    @Throws(BCTokenException::class)
    override fun isShowCardSettings(): Boolean {
        requireState(BCSdkState.SDK_REGISTERED)
        return sessionStore!!.isBiometricEnabled()
    }

    @Throws(BCTokenException::class)
    override fun isShowDefaultCard(): Boolean {
        requireState(BCSdkState.SDK_REGISTERED)
        return sessionStore!!.isFingerprintEnabled()
    }

    /**
     * Unlocked means sessionStore reports its contents as loaded.
     */
    override fun isUnlocked(): Boolean {
        return sessionStore!!.isLoaded()
    }

    /**
     * Disconnects the socket, cancels any open biometric prompt and marks the session locked,
     * always returning true. The background listener in init calls it too.
     */
    override fun lock(): Boolean {
        (websocketManager as TokenWebSocketSession).disconnect(false)
        sessionStore!!.getFingerprintManager().cancelPrompt()
        sessionStore!!.setLocked(true)
        return true
    }

    /**
     * Each socket event is forwarded only while a payment callback is set; otherwise it is
     * dropped.
     */
    override fun onMerchantTokenUpdate(merchantTokenMessage: BCMerchantTokenMessage) {
        if (paymentCallback != null) {
            paymentCallback!!.onMerchantTokenUpdate(merchantTokenMessage)
        }
    }

    override fun onPaymentDidFail(
        tokenId: String,
        code: Int,
        message: String,
        title: String,
        details: String
    ) {
        if (paymentCallback != null) {
            paymentCallback!!.onPaymentDidFail(tokenId, code, message, title, details)
        }
    }

    override fun onPaymentDidSucceed(
        tokenId: String,
        code: Int,
        message: String,
        title: String,
        details: String
    ) {
        if (paymentCallback != null) {
            paymentCallback!!.onPaymentDidSucceed(tokenId, code, message, title, details)
        }
    }

    override fun onReceiveLoyaltyNotification() {
        if (loyaltyCallback != null) {
            loyaltyCallback!!.onReceiveLoyaltyNotification()
        }
    }

    /**
     * The notification is stored under id even when no callback is set, so acknowledgeNotification
     * can still find it.
     */
    override fun onReceiveNotification(tokenId: String, id: Long, notification: TokenNotification) {
        sessionStore!!.putPendingResponse(id, notification)
        if (paymentCallback != null) {
            paymentCallback!!.onReceiveNotification(
                tokenId,
                id,
                notification.getId(),
                notification.getReference()!!,
                notification.getType(),
            )
        }
    }

    override fun onRequestMerchantTokenConfirmation(
        tokenId: String,
        id: Long,
        merchantTokenId: String,
        request: TokenConfig
    ) {
        // Stored under id for approveMerchantTokenRequest or cancelMerchantTokenRequest to remove
        // later.
        sessionStore!!.putPendingRequest(id, request)
        if (paymentCallback != null) {
            paymentCallback!!.onRequestMerchantTokenConfirmation(
                tokenId,
                id,
                merchantTokenId,
                request.getDigits(),
                request.getPrefix(),
                request.getSuffix(),
                request.getLabel(),
                request.getCode()
            )
        }
    }

    override fun onRequestPaymentConfirmation(
        tokenId: String,
        id: Long,
        request: TokenConfig,
        transactionType: BCTransactionType
    ) {
        // Stored under id for approvePayment or cancelPayment to remove; the callback then gets
        // false as its third argument and the request's fields.
        sessionStore!!.putPendingRequest(id, request)
        if (paymentCallback != null) {
            paymentCallback!!.onRequestPaymentConfirmation(
                tokenId,
                id,
                false,
                request.getDigits(),
                request.getPrefix(),
                request.getSuffix(),
                request.getLabel(),
                request.isEnabled(),
                request.getLengths(),
                transactionType
            )
        }
    }

    override fun onTokenBurned(tokenId: String, success: Boolean) {
        if (paymentCallback != null) {
            paymentCallback!!.onTokenBurned(tokenId, success)
        }
    }

    /**
     * The one-argument form passes empty metadata and a null reference to the four-argument form.
     */
    @Throws(BCTokenException::class)
    override fun postQRCode(
        qrCode: String,
        callback: BCTokenManager.BCTokenResultCallback<BCTokenQRCodeResponse?>
    ) {
        postQRCode(qrCode, "", null, callback)
    }

    /**
     * Maps the local card id to the remote id, and an empty remote id means there is no card. The
     * server delete comes first, so a failed request keeps the card locally; a 404 maps to
     * BCTokenNoCardException.
     */
    override fun removeCard(
        cardId: String,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        val remoteId = sessionStore!!.getKeyHolder().getCardRemoteId(cardId)
        if (!TextUtils.isEmpty(remoteId)) {
            object : BCBackgroundTask<Void, Void, Boolean>() {
                @Deprecated("Deprecated in Java")
                @Throws(Exception::class)
                override fun handleBackground(vararg params: Void?): Boolean? {
                    apiClient!!.removeCard(
                        sessionStore!!.getSessionToken(),
                        remoteId
                    )
                    sessionStore!!.getKeyHolder().removeCard(cardId)
                    return true
                }

                @Deprecated("Deprecated in Java")
                override fun handleError(e: Exception?) {
                    BCLog.e("BCTokenManager", e!!.message)
                    if (e !is BCRestHttpRequestException) {
                        CallbackHelper.reportError(callback)
                    } else if (e.errorCode != 404) {
                        CallbackHelper.reportError(callback)
                    } else {
                        callback.onError(BCTokenNoCardException())
                    }
                }

                @Deprecated("Deprecated in Java")
                override fun handleResult(result: Boolean?) {
                    if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
                }
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        } else {
            callback.onError(BCTokenNoCardException())
        }
    }

    /**
     * Passes no barcode, so requestBarcode generates an offline barcode first, which is returned
     * synchronously.
     */
    override fun requestBarcodeForCard(
        cardId: String,
        callback: BCTokenManager.BCTokenResultCallback<BCBarcode>
    ): String? {
        return requestBarcode(cardId, null, callback)
    }

    /**
     * Never reports an error for a failed precondition or request. It answers with a fixed menu of
     * one section that holds the device id and an empty item list.
     */
    override fun requestCardMenuItemsForCard(
        cardId: String,
        callback: BCTokenManager.BCTokenResultCallback<BCCardMenu>
    ) {
        // "-" stands in as the id when the SDK is not registered, since getPrivaTraID then throws.
        var privaTraId: String? = "-"
        try {
            requireState(BCSdkState.SDK_REGISTERED)
            sessionStore!!.ensureUnlocked()
            requireNetwork()
        } catch (e: Exception) {
            try {
                privaTraId = getPrivaTraID()
            } catch (ignored: Exception) {
            }
            callback!!.onResult(
                BCCardMenu(
                    BCCardMenuSection(
                        privaTraId, "Examplepay",
                        "https://assets.example/v2/images/issuers/default/square_x3.png",
                        LinkedList()
                    ), null
                )
            )
            return
        }
        // Only a successful response with a null menu reaches the generic error; a thrown
        // exception gets the fixed menu again.
        object : BCBackgroundTask<Void, Void, BCCardMenu?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): BCCardMenu? {
                return apiClient!!.getCardMenu(
                    sessionStore!!.getSessionToken(), cardId
                ).toBCCardMenu()
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                var fallbackId: String? = "-"
                try {
                    fallbackId = getPrivaTraID()
                } catch (ignored: Exception) {
                }
                callback!!.onResult(
                    BCCardMenu(
                        BCCardMenuSection(
                            fallbackId, "Examplepay",
                            "https://assets.example/v2/images/issuers/default/square_x3.png",
                            LinkedList()
                        ), null
                    )
                )
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: BCCardMenu?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Same fallback behaviour as requestCardMenuItemsForCard, but it loads all menus.
     */
    override fun requestCardMenus(callback: BCTokenManager.BCTokenResultCallback<BCCardMenu>) {
        var privaTraId: String? = "-"
        try {
            requireState(BCSdkState.SDK_REGISTERED)
            sessionStore!!.ensureUnlocked()
            requireNetwork()
        } catch (e: Exception) {
            try {
                privaTraId = getPrivaTraID()
            } catch (ignored: Exception) {
            }
            callback!!.onResult(
                BCCardMenu(
                    BCCardMenuSection(
                        privaTraId, "Examplepay",
                        "https://assets.example/v2/images/issuers/default/square_x3.png",
                        LinkedList()
                    ), null
                )
            )
            return
        }
        object : BCBackgroundTask<Void, Void, BCCardMenu?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): BCCardMenu? {
                val menu = apiClient!!.getCardMenus(sessionStore!!.getSessionToken())
                // If the local cards cannot be read, sortByCards receives null rather than the
                // request failing.
                var cards: List<BCCard>? = null
                try {
                    cards = sessionStore!!.getKeyHolder().getCards()
                } catch (e: Exception) {
                }
                return menu.toBCCardMenu().sortByCards(cards)
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                var fallbackId: String? = "-"
                try {
                    fallbackId = getPrivaTraID()
                } catch (ignored: Exception) {
                }
                callback!!.onResult(
                    BCCardMenu(
                        BCCardMenuSection(
                            fallbackId, "Examplepay",
                            "https://assets.example/v2/images/issuers/default/square_x3.png",
                            LinkedList()
                        ), null
                    )
                )
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: BCCardMenu?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The callback may be null; errors are then dropped and the task still runs.
     */
    override fun requestCardRequestToken(callback: BCTokenManager.BCTokenResultCallback<String>?) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        object : BCBackgroundTask<Void, Void, String?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): String? {
                return apiClient!!.requestCardRequestToken(sessionStore!!.getSessionToken())!!.cardRequestToken
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: String?) {
                if (result == null) CallbackHelper.reportError(callback) else callback?.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    @Throws(BCTokenException::class)
    override fun requestDiscoverViewUrl(callback: BCTokenManager.BCTokenResultCallback<String>) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        object : BCBackgroundTask<Void, Void, String?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): String? {
                return apiClient!!.getDiscoverView(sessionStore!!.getSessionToken())!!.getUrl()
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: String?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    @Throws(BCTokenException::class)
    override fun requestLoyaltyClaimToken(callback: BCTokenManager.BCTokenResultCallback<String>) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        object : BCBackgroundTask<Void, Void, String?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): String? {
                return apiClient!!.requestLoyaltyClaimToken(sessionStore!!.getSessionToken())!!.claimToken
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: String?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Works offline. Only ACTIVE or PREVIEW cards qualify, so a SUSPENDED card, which getCards
     * counts as usable, throws BCTokenCardInvalidStateException here.
     */
    @Throws(BCTokenException::class)
    override fun requestOfflineBarcodeForCard(cardId: String): String? {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.ensureUnlocked()
        val card = sessionStore!!.getKeyHolder().getCard(cardId)
            ?: throw BCTokenNoCardException()
        if (card.getState() != BCCardState.ACTIVE && card.getState() != BCCardState.PREVIEW) {
            throw BCTokenCardInvalidStateException()
        }
        // The barcode is prepared in the key holder before it is read back.
        sessionStore!!.getKeyHolder().prepareOfflineBarcode(cardId)
        return sessionStore!!.getKeyHolder().getOfflineBarcode(cardId)
    }

    @Throws(BCTokenException::class)
    override fun requestOnboardingUrl(
        issuerId: String,
        callback: BCTokenManager.BCTokenResultCallback<String>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        object : BCBackgroundTask<Void, Void, String?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): String? {
                return apiClient!!.getOnboardingUrl(
                    sessionStore!!.getSessionToken(), issuerId
                )!!.getUrl()
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: String?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Uses the barcode the caller supplies, so the offline generation and its card state check are
     * skipped.
     */
    override fun requestOnlineBarcodeForCard(
        cardId: String,
        barcode: String,
        callback: BCTokenManager.BCTokenResultCallback<BCBarcode>
    ) {
        requestBarcode(cardId, barcode, callback)
    }

    /**
     * An unknown card throws BCTokenNoCardException. A card that is neither ACTIVE nor PREVIEW is
     * rejected only for LIMITS or TRANSACTIONS: a SUSPENDED card with LIMITS throws, while the
     * same card with any other deep link proceeds.
     */
    @Throws(BCTokenException::class)
    override fun requestPortalUrlForCard(
        cardId: String,
        target: String,
        deepLink: BCPortalDeepLink,
        callback: BCTokenManager.BCTokenResultCallback<String>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        val card = sessionStore!!.getKeyHolder().getCard(cardId)
            ?: throw BCTokenNoCardException()
        // Check if card is not active or in preview if target is transactions or limits
        if (card.getState() !== BCCardState.ACTIVE && (card.getState() !== BCCardState.PREVIEW) && (deepLink === BCPortalDeepLink.LIMITS || deepLink === BCPortalDeepLink.TRANSACTIONS)) {
            throw BCTokenCardInvalidStateException()
        }
        object : BCBackgroundTask<Void, Void, String?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): String? {
                return apiClient!!.getPortalUrl(
                    sessionStore!!.getSessionToken(),
                    deepLink, sessionStore!!.getKeyHolder().getCardRemoteId(cardId), target
                )!!.getUrl()
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: String?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Answers with a fixed address at once, without any state or network check.
     */
    override fun requestTermsOfConditionsUrl(callback: BCTokenManager.BCTokenResultCallback<String>) {
        callback.onResult("https://legal.example/de/rechtliches")
    }

    @Throws(BCTokenException::class)
    override fun requestTimelineViewUrl(callback: BCTokenManager.BCTokenResultCallback<String>) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        object : BCBackgroundTask<Void, Void, String?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): String? {
                return apiClient!!.getTimelineView(sessionStore!!.getSessionToken())!!.getUrl()
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: String?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    @Throws(BCTokenException::class)
    override fun requestTutorial(callback: BCTokenManager.BCTokenResultCallback<BCTutorial>) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        object : BCBackgroundTask<Void, Void, BCTutorial?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): BCTutorial? {
                return apiClient!!.getTutorial(sessionStore!!.getSessionToken()).toBCTutorial()
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: BCTutorial?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    @Throws(BCTokenException::class)
    override fun requestVasPaymentSuccessUrl(callback: BCTokenManager.BCTokenResultCallback<String>) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        object : BCBackgroundTask<Void, Void, String?>() {
            @Deprecated("Deprecated in Java")
            @Throws(Exception::class)
            override fun handleBackground(vararg params: Void?): String? {
                return apiClient!!.getVasPaymentSuccessView(sessionStore!!.getSessionToken())!!.getUrl()
            }

            @Deprecated("Deprecated in Java")
            override fun handleError(e: Exception?) {
                BCLog.e("BCTokenManager", e!!.message)
                CallbackHelper.reportError(callback)
            }

            @Deprecated("Deprecated in Java")
            override fun handleResult(result: String?) {
                if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * With a network, ResetTask runs in the background with notify true. Offline, performReset
     * runs directly on the calling thread with the same flags.
     */
    override fun reset() {
        if (BCNetworkUtil.isNetworkConnected(context)) {
            ResetTask(this, true, false).executeOnExecutor(
                BCBackgroundTask.THREAD_POOL_EXECUTOR
            )
        } else {
            performReset(true, false)
        }
    }

    /**
     * Same as reset, but notify is false, so the reset callback hears nothing.
     */
    override fun resetWithoutNotification() {
        if (BCNetworkUtil.isNetworkConnected(context)) {
            ResetTask(this, false, false).executeOnExecutor(
                BCBackgroundTask.THREAD_POOL_EXECUTOR
            )
        } else {
            performReset(false, false)
        }
    }

    override fun setCardIndex(index: Int) {
        cardStore!!.setLastCardIndex(index)
    }

    /**
     * environment!! requires that init has run first.
     */
    override fun setCustomLegalProvider(customLegalProvider: BCCustomLegalProvider?) {
        BCLegalRepository.create(customLegalProvider, sessionStore!!, environment!!)
    }

    /**
     * Does nothing when the SDK is not registered or is locked, because the check exceptions are
     * swallowed. Request errors are only logged, and there is no network check.
     */
    override fun setFirebaseToken(firebaseToken: String) {
        try {
            requireState(BCSdkState.SDK_REGISTERED)
            sessionStore!!.ensureUnlocked()
            object : BCBackgroundTask<Void, Void, Void>() {
                @Deprecated("Deprecated in Java")
                @Throws(Exception::class)
                override fun handleBackground(vararg params: Void?): Void? {
                    apiClient!!.setFirebaseToken(
                        sessionStore!!.getSessionToken(), firebaseToken
                    )
                    return null
                }

                @Deprecated("Deprecated in Java")
                override fun handleError(e: Exception?) {
                    BCLog.e("BCTokenManager", e!!.message)
                }

                @Deprecated("Deprecated in Java")
                override fun handleResult(result: Void?) {
                }
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        } catch (e: Exception) {
        }
    }

    /**
     * Picks the language that matches the device locale, pushes it to apiClient and the socket
     * when they exist, so this can run before init, and returns the locales with that language
     * first.
     */
    override fun setLanguages(languages: List<BCLanguage>): LocaleListCompat {
        val currentLanguage = getCurrentLanguage(languages)
        if (apiClient != null) {
            apiClient!!.setLanguage(currentLanguage)
        }
        if (websocketManager != null) {
            (websocketManager as TokenWebSocketSession).setLanguage(currentLanguage)
        }
        return getCurrentLocaleList(languages)
    }

    override fun setLoyalityCallback(loyalityCallback: BCTokenManager.BCTokenLoyalityCallback?) {
        loyaltyCallback = loyalityCallback
    }

    override fun setPaymentCallback(callback: BCTokenPaymentCallback?) {
        paymentCallback = callback
    }

    override fun setResetCallback(callback: BCTokenManager.BCTokenResetCallback) {
        resetCallback = callback
    }

    override fun setupPin(
        pin: ByteArray,
        registrationToken: String,
        useBiometric: Boolean,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>?
    ) {
        // Uses no device name and no fingerprint key.
        setupPinInternal(pin, registrationToken, null, useBiometric, null, callback)
    }

    /**
     * Uses a random UUID string as the PIN: 36 characters, so 36 UTF-8 bytes, well above the
     * 4-byte minimum. Biometrics are enabled.
     */
    override fun setupSDKWithBiometricsOnly(
        registrationToken: String,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        var bytes: ByteArray
        try {
            bytes = UUID.randomUUID().toString().toByteArray(StandardCharsets.UTF_8)
        } catch (e: Exception) {
            throw BCTokenException("Failed to generate pin.")
        }
        setupPinInternal(bytes, registrationToken, null, true, null, callback)
    }

    /**
     * Both stop methods only cancel the open prompt and leave stored biometric data in place.
     */
    override fun stopUnlockWithBiometric() {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.getFingerprintManager().cancelPrompt()
    }

    override fun stopUnlockWithFingerprint() {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.getFingerprintManager().cancelPrompt()
    }

    override fun syncLegal(callback: BCTokenManager.BCTokenResultCallback<BCLegal>) {
        BCLegalRepository.getInstance().syncLegal(callback)
    }

    /**
     * Shows the biometric prompt. On success the returned key is passed to UnlockTask as the
     * unlock secret with both flags true. The app hears onAuthenticationSucceeded first, then
     * onUnlockResult or onUnlockError.
     */
    @Throws(BCTokenException::class)
    override fun unlockWithBiometric(
        fragmentActivity: FragmentActivity,
        promptInfo: BCBiometricPromptInfo,
        fingerprintCallback: BCTokenManager.BCTokenFingerprintCallback?
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.getFingerprintManager()
            .authenticateWithPrompt(fragmentActivity, promptInfo,
                object : BCTokenFingerprintManager.FingerprintCallback {
                    override fun onAuthenticated(key: ByteArray) {
                        fingerprintCallback?.onAuthenticationSucceeded()
                        try {
                            val resultCallback = object :
                                BCTokenManager.BCTokenResultCallback<Boolean> {
                                override fun onResult(result: Boolean) {
                                    fingerprintCallback?.onUnlockResult(result)
                                }

                                override fun onError(e: BCTokenException) {
                                    fingerprintCallback?.onUnlockError(e)
                                }
                            }
                            // The state is checked again when authentication completes, because
                            // the prompt is asynchronous and the SDK may have been reset
                            // meanwhile.
                            requireState(BCSdkState.SDK_REGISTERED)
                            UnlockTask(this@TokenManagerImpl, key, true, true, resultCallback).executeOnExecutor(
                                BCBackgroundTask.THREAD_POOL_EXECUTOR
                            )
                        } catch (e: BCTokenException) {
                            fingerprintCallback?.onUnlockError(e)
                        }
                    }

                    // Failed attempts are wrapped in BCTokenFingerprintException with code -1 and
                    // the manager's message.
                    override fun onFailed(message: String) {
                        fingerprintCallback?.onAuthenticationFailed(
                            BCTokenFingerprintException(
                                -1, message
                            )
                        )
                    }

                    override fun onError(fingerprintException: BCTokenFingerprintException) {
                        fingerprintCallback?.onAuthenticationError(
                            fingerprintException
                        )
                    }

                    override fun onCancelled() {
                        fingerprintCallback?.onAuthenticationCancelled()
                    }
                })
    }

    /**
     * Same flow as unlockWithBiometric, without an activity or prompt info.
     */
    @Throws(BCTokenException::class)
    override fun unlockWithFingerprint(fingerprintCallback: BCTokenManager.BCTokenFingerprintCallback?) {
        requireState(BCSdkState.SDK_REGISTERED)
        sessionStore!!.getFingerprintManager()
            .authenticate(object : BCTokenFingerprintManager.FingerprintCallback {
                override fun onAuthenticated(key: ByteArray) {
                    fingerprintCallback?.onAuthenticationSucceeded()
                    try {
                        val resultCallback = object :
                            BCTokenManager.BCTokenResultCallback<Boolean> {
                            override fun onResult(result: Boolean) {
                                fingerprintCallback?.onUnlockResult(result)
                            }

                            override fun onError(e: BCTokenException) {
                                fingerprintCallback?.onUnlockError(e)
                            }
                        }
                        requireState(BCSdkState.SDK_REGISTERED)
                        UnlockTask(this@TokenManagerImpl, key, true, true, resultCallback).executeOnExecutor(
                            BCBackgroundTask.THREAD_POOL_EXECUTOR
                        )
                    } catch (e: BCTokenException) {
                        fingerprintCallback?.onUnlockError(e)
                    }
                }

                override fun onFailed(message: String) {
                    fingerprintCallback?.onAuthenticationFailed(
                        BCTokenFingerprintException(
                            -1, message
                        )
                    )
                }

                override fun onError(fingerprintException: BCTokenFingerprintException) {
                    fingerprintCallback?.onAuthenticationError(fingerprintException)
                }

                override fun onCancelled() {
                    fingerprintCallback?.onAuthenticationCancelled()
                }
            })
    }

    /**
     * The PIN goes to UnlockTask with the last flag false, unlike the biometric paths. There is no
     * network or length check here.
     */
    override fun unlockWithPin(
        pin: ByteArray,
        useBiometric: Boolean,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>?
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        UnlockTask(this, pin, useBiometric, false, callback).executeOnExecutor(
            BCBackgroundTask.THREAD_POOL_EXECUTOR
        )
    }

    /**
     * Clears the slot without comparing the argument to the stored callback; the two methods below
     * do the same.
     */
    override fun unregisterLoyaltyCallback(loyalityCallback: BCTokenManager.BCTokenLoyalityCallback) {
        loyaltyCallback = null
    }

    override fun unregisterPaymentCallback(callback: BCTokenPaymentCallback) {
        paymentCallback = null
    }

    override fun unregisterResetCallback(callback: BCTokenManager.BCTokenResetCallback) {
        resetCallback = null
    }

    override fun setupPin(
        pin: ByteArray,
        registrationToken: String,
        deviceName: String,
        useBiometric: Boolean,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>?
    ) {
        setupPinInternal(pin, registrationToken, deviceName, useBiometric, null, callback)
    }

    /**
     * Passes the metadata through with a null reference.
     */
    override fun postQRCode(
        qrCode: String,
        metadata: String?,
        callback: BCTokenManager.BCTokenResultCallback<BCTokenQRCodeResponse?>
    ) {
        postQRCode(qrCode, metadata, null, callback)
    }

    override fun setupPin(
        pin: ByteArray,
        registrationToken: String,
        deviceName: String,
        useBiometric: Boolean,
        fingerprintKey: ByteArray,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>?
    ) {
        setupPinInternal(pin, registrationToken, deviceName, useBiometric, fingerprintKey, callback)
    }

    /**
     * An empty QR code fails with BCTokenNotAllowedException and no request is made.
     */
    @Throws(BCTokenException::class)
    override fun postQRCode(
        qrCode: String,
        metadata: String?,
        reference: String?,
        callback: BCTokenManager.BCTokenResultCallback<BCTokenQRCodeResponse?>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        if (!TextUtils.isEmpty(qrCode)) {
            object : BCBackgroundTask<Void, Void, BCTokenQRCodeResponse?>() {
                @Deprecated("Deprecated in Java")
                @Throws(Exception::class)
                override fun handleBackground(vararg params: Void?): BCTokenQRCodeResponse? {
                    return apiClient!!.postQRCode(
                        sessionStore!!.getSessionToken(), qrCode,
                        metadata, reference
                    )
                }

                @Deprecated("Deprecated in Java")
                override fun handleError(e: Exception?) {
                    BCLog.e("BCTokenManager", e!!.message)
                    CallbackHelper.reportError(callback)
                }

                @Deprecated("Deprecated in Java")
                override fun handleResult(result: BCTokenQRCodeResponse?) {
                    if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
                }
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        } else {
            callback.onError(BCTokenNotAllowedException())
        }
    }

    /**
     * Allowed only in SDK_NEW with a network, and the PIN must be at least 4 bytes, so 4 passes
     * and 3 throws. The registration token is set on apiClient before SetupPinTask starts, so
     * apiClient already holds it even if the task fails.
     */
    @Throws(BCTokenInvalidPinLengthException::class, BCTokenNoNetworkException::class)
    private fun setupPinInternal(
        pin: ByteArray,
        registrationToken: String,
        deviceName: String?,
        useBiometric: Boolean,
        fingerprintKey: ByteArray?,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>?
    ) {
        requireState(BCSdkState.SDK_NEW)
        requireNetwork()
        if (pin.size < 4) {
            throw BCTokenInvalidPinLengthException()
        }
        apiClient!!.setRegistrationToken(registrationToken)
        SetupPinTask(
            this,
            deviceName, pin, useBiometric, registrationToken, fingerprintKey,
            callback
        ).executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Removes the pending request stored by onRequestPaymentConfirmation and passes the selected
     * option with action 1 to StoreBarcodesTask.
     */
    @Throws(BCTokenException::class)
    override fun approvePayment(
        id: Long,
        paymentId: String,
        selectedOption: Int,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        val request = sessionStore!!.removePendingRequest(id)
        if (request == null) {
            callback.onError(BCTokenNotAllowedException())
        } else {
            StoreBarcodesTask(
                this, null, request, selectedOption, 1, callback
            ).executeOnExecutor(
                BCBackgroundTask.THREAD_POOL_EXECUTOR
            )
        }
    }

    /**
     * Keyed by merchant token id rather than a pending entry, so no earlier socket request is
     * needed. UpdateTokenTask gets 1 here and 2 for cancel.
     */
    override fun approveMerchantTokenRequest(
        merchantTokenId: String,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        UpdateTokenTask(
            this,
            merchantTokenId,
            1,
            callback
        ).executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    override fun cancelMerchantTokenRequest(
        merchantTokenId: String,
        callback: BCTokenManager.BCTokenResultCallback<Boolean>
    ) {
        requireState(BCSdkState.SDK_REGISTERED)
        requireNetwork()
        sessionStore!!.ensureUnlocked()
        UpdateTokenTask(
            this,
            merchantTokenId,
            2,
            callback
        ).executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    private fun reportSuccess(callback: BCTokenManager.BCTokenResultCallback<Boolean>?) {
        callback?.onResult(true)
    }

    /**
     * Locks, deletes the stored secret and removes the signed key entry from AndroidKeyStore,
     * ignoring keystore errors. notify false suppresses both onReset and onError, and resetFlag is
     * passed on to onReset.
     */
    fun performReset(notify: Boolean, resetFlag: Boolean) {
        try {
            sessionStore!!.setLocked(true)
            cardStore!!.deleteSecret()
            try {
                val instance = KeyStore.getInstance("AndroidKeyStore")
                instance.load(null as KeyStore.LoadStoreParameter?)
                instance.deleteEntry("at.privatra.sdk.token.BC_TOKEN_X-SIGNED")
            } catch (e: Exception) {
            }
            if (resetCallback != null && notify) {
                resetCallback!!.onReset(resetFlag)
            }
        } catch (e: Exception) {
            BCLog.e("BCTokenManager", e.message)
            if (resetCallback != null && notify) {
                resetCallback!!.onError(BCTokenInternalException())
            }
        }
    }

    /**
     * Without a supplied barcode it first generates an offline one, which throws for a missing or
     * unusable card. Online, the request also carries the bundle id and the barcodes shown while
     * offline. Offline, the barcode is queued as unsynced with the current time and the callback
     * gets BCTokenNoNetworkException. Every path that does not throw tags the barcode and returns
     * it synchronously.
     */
    private fun requestBarcode(
        cardId: String,
        barcode: String?,
        callback: BCTokenManager.BCTokenResultCallback<BCBarcode>
    ): String? {
        var pendingBundleOTP = barcode
        if (pendingBundleOTP == null) {
            pendingBundleOTP = requestOfflineBarcodeForCard(cardId)
        }
        if (BCNetworkUtil.isNetworkConnected(context)) {
            val requestedBarcode = pendingBundleOTP
            object : BCBackgroundTask<Void, Void, BCBarcode?>() {
                @Deprecated("Deprecated in Java")
                @Throws(Exception::class)
                override fun handleBackground(vararg params: Void?): BCBarcode? {
                    var message: String? = null
                    val bundleId = sessionStore!!.getKeyHolder().getBarcodeBundleId(cardId)
                    val unsyncedBarcodes = sessionStore!!.getKeyHolder().getUnsyncedBarcodes(cardId)
                    val response = apiClient!!.requestBarcode(
                        sessionStore!!.getSessionToken(),
                        sessionStore!!.digestRandom(),
                        sessionStore!!.getKeyHolder().getCardRemoteId(cardId), requestedBarcode, bundleId, unsyncedBarcodes
                    )
                    // The queued offline barcodes are cleared as soon as the request returns, even
                    // if the response then lacks a jwt.
                    sessionStore!!.getKeyHolder().clearUnsyncedBarcodes(cardId)
                    val sessionToken = response.getJwt()
                    var bCBarcode: BCBarcode? = null
                    // A response without a jwt yields null, which handleResult reports as the
                    // generic error. The new jwt replaces the session token that later calls use.
                    if (sessionToken != null) {
                        sessionStore!!.setSessionToken(sessionToken)
                        sessionStore!!.getKeyHolder().setOfflineBarcodes(cardId, response.getOfflineTokens())
                        sessionStore!!.getKeyHolder().updateCard(cardId, response.getWebviewUrl())
                        // Only a non-empty shortcode becomes the barcode message.
                        if (response.getShortcode() != null && response.getShortcode()!!.length > 0) {
                            message = response.getShortcode()
                        }
                        // Connects the socket only while still registered; if the state check
                        // fails, the connect is skipped silently.
                        try {
                            requireState(BCSdkState.SDK_REGISTERED)
                            (websocketManager as TokenWebSocketSession).connect()
                        } catch (e: BCTokenException) {
                        }
                        // When there was no local barcode, the server's barcode is tagged and
                        // returned. Otherwise the local barcode is returned with the server's
                        // message, URL and unread count.
                        if (requestedBarcode == null) {
                            sessionStore!!.addTag(response.getBarcode()!!)
                            bCBarcode = BCBarcode(response.getBarcode(), message, response.getWebviewUrl()!!, response.getUnreadMessages())
                        } else {
                            bCBarcode = BCBarcode(requestedBarcode, message, response.getWebviewUrl()!!, response.getUnreadMessages())
                        }
                    }
                    return bCBarcode
                }

                @Deprecated("Deprecated in Java")
                override fun handleError(e: Exception?) {
                    val message = e!!.message
                    BCLog.e("BCTokenManager", e.message)
                    if (e.message == null) {
                        BCLog.wtf("BCTokenManager", "EMPTY ERROR")
                    }
                    try {
                        // A failed request queues the barcode as unsynced so that the next
                        // successful request sends it along.
                        if (requestedBarcode != null) {
                            sessionStore!!.getKeyHolder().addUnsyncedBarcode(
                                cardId,
                                TokenRecord(requestedBarcode, Calendar.getInstance().getTime())
                            )
                        }
                    } catch (storeError: BCTokenException) {
                        BCLog.e("BCTokenManager", storeError.message)
                    }
                    // Exceptions that are not REST errors, and REST errors with any other message,
                    // give the generic error. The messages card_deleted and invalid_card_id give
                    // BCTokenNoCardException, and invalid_contract_state gives
                    // BCTokenCardInvalidStateException.
                    if (e !is BCRestHttpRequestException) {
                        CallbackHelper.reportError(callback)
                    } else if (message == "card_deleted" || message == "invalid_card_id") {
                        callback.onError(BCTokenNoCardException())
                    } else if (message != "invalid_contract_state") {
                        CallbackHelper.reportError(callback)
                    } else {
                        callback.onError(BCTokenCardInvalidStateException())
                    }
                }

                @Deprecated("Deprecated in Java")
                override fun handleResult(result: BCBarcode?) {
                    if (result == null) CallbackHelper.reportError(callback) else callback.onResult(result)
                }
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        } else {
            if (pendingBundleOTP != null) {
                sessionStore!!.getKeyHolder().addUnsyncedBarcode(
                    cardId,
                    TokenRecord(
                        pendingBundleOTP, Calendar.getInstance()
                            .getTime()
                    )
                )
            }
            callback.onError(BCTokenNoNetworkException())
        }
        // Tagging happens on the caller's thread before the background result arrives.
        pendingBundleOTP?.let { sessionStore!!.addTag(it) }
        return pendingBundleOTP
    }

    /**
     * The supported language of the device's locale, or DEFAULT.
     */
    private fun getCurrentLanguage(languages: List<BCLanguage>): BCLanguage {
        // Only the language part is compared, so a device locale of de-AT matches a language whose
        // locale is de.
        val deviceLanguage = java.util.Locale.getDefault().language
        return languages.firstOrNull { it.locale.language == deviceLanguage } ?: BCLanguage.DEFAULT
    }

    /**
     * The supported languages' locales, the current one first.
     */
    private fun getCurrentLocaleList(languages: List<BCLanguage>): LocaleListCompat {
        val current = getCurrentLanguage(languages)
        // With English and German supported on a German device, the result is de then en. With no
        // match, DEFAULT's locale comes first, followed by every supplied language except DEFAULT.
        return LocaleListCompat.create(*(listOf(current) + (languages - current)).map { it.locale }.toTypedArray())
    }
}
