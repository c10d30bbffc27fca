package at.privatra.sdk.token

import android.content.Context
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.bluecodesdk.R

/**
 * The BCTokenManager class is the entry point for all interactions with the PrivaTra Token repository module.
 *
 * To use the SDK you must first initialize the SDK via the [init] method, set a reset callback using the [setResetCallback] method,
 * in order to receive notifications of the SDK feasibility status, validate the SDK using [setupPin] and [unlockWithPin] methods.
 * After this steps, you can retrieve card information and set the index desired and obtain a barcode for payments using the [requestBarcodeForCard]
 * method.
 * Optionally, can unlock the SDK using the Fingerprint authentication: [unlockWithFingerprint]
 *
 */
interface BCTokenManager {

    /**
     * Callers only ever see the interface type, and the concrete class is chosen in this factory.
     */
    companion object {
        /**
         * Creates an instance of [BCTokenManager].
         *
         * @return new [BCTokenManager] instance
         */
        fun create(): BCTokenManager {
            // Each call constructs a new TokenManagerImpl and nothing here caches it. Code that
            // needs one shared manager must keep the returned instance itself.
            return TokenManagerImpl()
        }
    }

    /**
     * Every getter below maps each constant through an exhaustive when used as an expression.
     * Adding a constant therefore fails to compile until each getter has a branch for it.
     */
    enum class Environment {
        /**
         * Production environment
         */
        PRODUCTION,

        /**
         * Sandbox environment
         */
        SANDBOX,

        /**
         * Staging environment
         */
        STAGING;

        /**
         * Values are read from string resources through the given Context at call time, not held
         * in code. A missing resource makes getString throw Resources.NotFoundException.
         */
        fun getBaseEndpoint(context: Context): String {
            return when (this) {
                SANDBOX -> context.getString(R.string.privatra_sdk_token_base_endpoint_sandbox)
                STAGING -> context.getString(R.string.privatra_sdk_token_base_endpoint_staging)
                PRODUCTION -> context.getString(R.string.privatra_sdk_token_base_endpoint_production)
            }
        }

        /**
         * The socket endpoint is its own resource per environment, independent of getBaseEndpoint.
         * Changing one for an environment leaves the other unchanged.
         */
        fun getSocketEndpoint(context: Context): String {
            return when (this) {
                SANDBOX -> context.getString(R.string.privatra_sdk_token_socket_endpoint_sandbox)
                STAGING -> context.getString(R.string.privatra_sdk_token_socket_endpoint_staging)
                PRODUCTION -> context.getString(R.string.privatra_sdk_token_socket_endpoint_production)
            }
        }

        /**
         * The host is a separate resource from the endpoints, and nothing here derives one from
         * the other.
         */
        fun getHost(context: Context): String {
            return when (this) {
                SANDBOX -> context.getString(R.string.privatra_sdk_token_host_sandbox)
                STAGING -> context.getString(R.string.privatra_sdk_token_host_staging)
                PRODUCTION -> context.getString(R.string.privatra_sdk_token_host_production)
            }
        }

        /**
         * This returns the raw resource String for the same environment as getHost. Nothing here
         * parses or checks it.
         */
        fun getHostCA(context: Context): String {
            return when (this) {
                SANDBOX -> context.getString(R.string.privatra_sdk_token_host_ca_sandbox)
                STAGING -> context.getString(R.string.privatra_sdk_token_host_ca_staging)
                PRODUCTION -> context.getString(R.string.privatra_sdk_token_host_ca_production)
            }
        }

        /**
         * This getter needs no Context because its values are fixed in code. SANDBOX and STAGING
         * share one value and PRODUCTION uses another, so a new environment must pick one of these
         * or add its own.
         */
        fun getLogLevel(): Int {
            return when (this) {
                SANDBOX -> 3
                STAGING -> 3
                PRODUCTION -> 9
            }
        }
    }

    /**
     * This is the generic success and error pair used by most asynchronous calls. T is the result
     * type, for example Boolean for setupPin and String for the URL requests.
     */
    interface BCTokenResultCallback<T> {
        fun onResult(result: T)

        fun onError(error: BCTokenException)
    }

    /**
     * This is used by the barcode-and-token overload of approvePayment. Unlike
     * BCTokenResultCallback, its success method delivers two values, the barcode and the token.
     */
    interface BCTokenApproveResultCallback {
        fun onResult(barcode: String, token: String)

        fun onError(error: BCTokenException)
    }

    /**
     * This is passed to init and to setResetCallback. Implementations must handle three separate
     * methods: a reset with its dueToSecurity flag, an error, and onResetInvalidKeystore, which
     * has its own method with no arguments.
     */
    interface BCTokenResetCallback {
        fun onReset(dueToSecurity: Boolean)

        fun onError(error: BCTokenException)

        fun onResetInvalidKeystore()
    }

    /**
     * setLoyalityCallback accepts a nullable instance of this type, while
     * unregisterLoyaltyCallback requires a non-null one.
     */
    interface BCTokenLoyalityCallback {
        fun onReceiveLoyaltyNotification()
    }

    /**
     * This type is shared by unlockWithFingerprint and unlockWithBiometric. Errors arrive as two
     * types: BCTokenFingerprintException for authentication errors and failures, and
     * BCTokenException for unlock errors. Handlers must not assume a single error type.
     */
    interface BCTokenFingerprintCallback {
        fun onUnlockResult(result: Boolean)

        fun onAuthenticationSucceeded()

        fun onAuthenticationCancelled()

        fun onAuthenticationError(error: BCTokenFingerprintException)

        fun onAuthenticationFailed(error: BCTokenFingerprintException)

        fun onUnlockError(error: BCTokenException)
    }

    /**
     * Initializes the SDK and allocate memory resources necessary for the SDK instance.
     *
     * @param context The application's context
     * @param environment Target backend environment
     * @param callback Required callback for SDK reset notification.
     */
    @Throws(BCTokenException::class)
    fun init(
        context: Context,
        environment: Environment,
        callback: BCTokenResetCallback,
        randomMode: BCRandomMode = BCRandomMode.URANDOM,
        domain: BCDomain = BCDomain.BCE,
        customEndpoint: String? = null
    )

    /**
     * Unregistering takes the same instance, so keep a reference to the callback registered here.
     */
    fun setResetCallback(callback: BCTokenResetCallback)

    fun unregisterResetCallback(callback: BCTokenResetCallback)

    /**
     * Returns the current state of the SDK instance.
     *
     * @see [BCSdkState]
     */
    fun getState(): BCSdkState?

    /**
     * Returns the backend environment the SDK instance uses.
     */
    fun getEnvironment(): Environment?

    /**
     * Returns the PrivaTraID attached to the SDK instance.
     */
    @Throws(BCTokenException::class)
    fun getPrivaTraID(): String?

    /**
     * Returns the current BC user ID associated with the token SDK in order to detect if user has changed
     * @return BC user ID
     */
    @Throws(BCTokenException::class)
    fun getActiveUserId(): String?

    /**
     * Returns the number of maximum unlock attempts before the SDK is locked.
     */
    fun getNumOfMaxUnlockAttempts(): Int

    /**
     * Returns the number of failed unlock attempts.
     *
     * @return Number of failed unlock attempts
     */
    @Throws(BCTokenException::class)
    fun getNumOfFailedUnlocks(): Int

    /**
     * Returns the lock state of the SDK.
     *
     * @return True if the SDK is unlocked
     */
    fun isUnlocked(): Boolean

    /**
     * Check if the device supports fingerprint authentication or not.
     *
     * @return True if the fingerprint authentication is possible otherwise false is returned
     */
    fun isFingerprintAvailable(): Boolean

    /**
     * Check if the fingerprint is activated or not. This API should be called after having called SDK init method.
     *
     * @return True if the fingerprint authentication is activated otherwise false is returned
     */
    @Throws(BCTokenException::class)
    fun isFingerprintActive(): Boolean

    /**
     * This API should be called after having called SDK init method, use this API to retrieve the UI configuration
     * values of the SDK.
     *
     * @return [BCUiSdkConfig]
     */
    @Throws(BCTokenException::class)
    fun getUiSdkConfig(): BCUiSdkConfig?

    /**
     * Creates and persist a new PIN to be used by the SDK for authentication. Before creating a new pin the SDK must be
     * initialized via [init] method.
     * A unique ID (hostAppUserId) need to be provided  in order to avoid mixing the BCE cards (stored in the Token) with different user.
     *
     * @param pinCode The pin code
     * @param sdkHost The SDK host
     * @param hostAppUserId A unique ID associated with the user
     * @param useFingerprint Use fingerprint for secure pin storage
     * @param callback Required callback for pin creation result
     */
    @Throws(BCTokenException::class)
    fun setupPin(
        pinCode: ByteArray,
        sdkHost: String,
        hostAppUserId: String,
        useFingerprint: Boolean,
        callback: BCTokenResultCallback<Boolean>?
    )

    /**
     * Creates and persist a new PIN to be used by the SDK for authentication. Before creating a new pin the SDK must be
     * initialized via [init] method.
     * A unique ID (hostAppUserId) need to be provided  in order to avoid mixing the BCE cards (stored in the Token) with different user.
     * @param pinCode The pin code
     * @param sdkHost The SDK host
     * @param hostAppUserId A unique ID associated with the user
     * @param useFingerprint Use fingerprint for secure pin storage
     * @param migrationCode Code provided from the backend via [requestCardRequestToken]
     * @param callback Required callback for pin creation result
     */
    @Throws(BCTokenException::class)
    fun setupPin(
        pinCode: ByteArray,
        sdkHost: String,
        hostAppUserId: String,
        useFingerprint: Boolean,
        migrationCode: ByteArray,
        callback: BCTokenResultCallback<Boolean>?
    )

    /**
     * Creates and persist a new PIN to be used by the SDK for authentication. Before creating a new pin the SDK must be
     * initialized via [init] method.
     * @param pinCode The pin code
     * @param sdkHost The SDK host
     * @param useFingerprint Use fingerprint for secure pin storage
     * @param callback Required callback for pin creation result
     */
    @Throws(BCTokenException::class)
    fun setupPin(
        pinCode: ByteArray,
        sdkHost: String,
        useFingerprint: Boolean,
        callback: BCTokenResultCallback<Boolean>?
    )

    /**
     * This is the only setup call without a pin code. Unlike the setupPin overloads, its callback
     * is non-null.
     */
    @Throws(BCTokenException::class)
    fun setupSDKWithBiometricsOnly(
        sdkHost: String,
        callback: BCTokenResultCallback<Boolean>
    )

    /**
     * Checks whether cards have already been onboarded for the given SDK host.
     *
     * @param sdkHost The SDK host
     * @param callback Required callback for the result or failure
     */
    fun hasOnboardedCards(sdkHost: String, callback: BCTokenResultCallback<Boolean>)

    /**
     * This declares BCTokenException, so the length may not be available even after init.
     */
    @Throws(BCTokenException::class)
    fun getPinLength(): Int

    /**
     * Both the old and the new pin are passed as ByteArray, as in setupPin, and the callback may
     * be null as there.
     */
    @Throws(BCTokenException::class)
    fun changePin(
        oldPinCode: ByteArray,
        newPinCode: ByteArray,
        useFingerprint: Boolean,
        callback: BCTokenResultCallback<Boolean>?
    )

    /**
     * Set the FCM token attached to the request as Firebase Token
     *
     * @param token The FCM token
     */
    fun setFirebaseToken(token: String)

    /**
     * Returns the latest received loyalty notification, set once the SDK model data is fully available.
     *
     * @return Latest received loyalty notification
     */
    fun getValidatedLoyaltyNotification(): PromoNotification?

    /**
     * Removes the latest received loyalty notification.
     */
    fun clearLoyaltyNotification()

    /**
     * Set the loyalty callback for registration result from loyalty push notification
     *
     * @param callback The loyalty callback
     */
    fun setLoyalityCallback(callback: BCTokenLoyalityCallback?)

    /**
     * Unregister loyalty callback.
     *
     * @param callback The callback to be removed
     */
    fun unregisterLoyaltyCallback(callback: BCTokenLoyalityCallback)

    /**
     * Requests a fresh configuration request token for the card edit view shown within a WebView
     *
     * @param callback Required callback for valid configuration request token or failure
     */
    @Throws(BCTokenException::class)
    fun requestCardRequestToken(callback: BCTokenResultCallback<String>?)

    /**
     * Requests a fresh configuration request token for the loyalty join view shown within a web view in a dialog
     *
     * @param callback Required callback for valid configuration request token or failure
     */
    @Throws(BCTokenException::class)
    fun requestLoyaltyClaimToken(callback: BCTokenResultCallback<String>)

    /**
     * These three flags are read synchronously and may throw BCTokenException instead of returning
     * a value.
     */
    @Throws(BCTokenException::class)
    fun isEnableExtendedCustomTextProvider(): Boolean

    @Throws(BCTokenException::class)
    fun isShowDefaultCard(): Boolean

    @Throws(BCTokenException::class)
    fun isShowCardSettings(): Boolean

    /**
     * Sets a callback for payment status notifications.
     *
     * @param callback The payment callback
     */
    fun setPaymentCallback(callback: BCTokenPaymentCallback?)

    /**
     * Unregisters the payment callback.
     *
     * @param callback The callback to be removed
     */
    fun unregisterPaymentCallback(callback: BCTokenPaymentCallback)

    /**
     * Sets the customer-specific legal texts provider.
     * If set, all other legal content APIs will return content from the given provider:
     * [syncLegal], [getLegal], [requestTermsOfConditionsUrl] and [getPrivacyUrl].
     *
     * @param customLegalProvider
     */
    fun setCustomLegalProvider(customLegalProvider: BCCustomLegalProvider?)

    /**
     * Syncs legal data (available language codes, default language code, Privacy URL and multi-language Terms Of Conditions), with the backend and
     * stores locally (so this operation requires network access). In order to access these values, use [getLegal].
     * @param callback
     *
     */
    fun syncLegal(callback: BCTokenResultCallback<BCLegal>)

    /**
     * Returns a [BCLegal] object with available languages, default language, localized Terms of Conditions content and a Privacy URL.
     *
     * It is important to mention that calling this method returns the custom provided [BCLegal] via [setCustomLegalProvider].
     *
     * In order to store locally the legal information, [syncLegal] will need to be called first.
     *
     * @see [syncLegal]
     * @see [setCustomLegalProvider]
     *
     */
    fun getLegal(): BCLegal?

    /**
     * Accepts the legal content.
     */
    fun acceptLegalTerms()

    /**
     * Requests payment approval for the given barcode and token.
     *
     * @param barcode Previously obtained barcode
     * @param token The token
     * @param callback Required callback for transaction barcode or failure
     */
    @Throws(BCTokenException::class)
    fun approvePayment(
        barcode: String,
        token: String,
        callback: BCTokenApproveResultCallback
    )

    /**
     * Confirms payment request and submits selected tip amount. approvePayment SDK action is triggered.
     *
     * @param identifier Unique payment request identifier
     * @param barcode Previously obtained barcode
     * @param tipAmount Selected tip amount in smallest denomination
     * @param callback Required callback for result approval or failure
     */
    @Throws(BCTokenException::class)
    fun approvePayment(
        identifier: Long,
        barcode: String,
        tipAmount: Int,
        callback: BCTokenResultCallback<Boolean>
    )

    /**
     * Cancels payment request. cancelPayment
     * SDK action is triggered.
     *
     * @param identifier Unique payment request identifier
     * @param barcode Previously obtained barcode
     * @param callback Required callback for result of request or failure
     */
    @Throws(BCTokenException::class)
    fun cancelPayment(identifier: Long, barcode: String, callback: BCTokenResultCallback<Boolean>)

    /**
     * Acknowledges a received notification.
     *
     * @param identifier Unique notification identifier
     * @param acknowledgeType Type of the acknowledgement
     * @param callback Required callback for result of request or failure
     */
    @Throws(BCTokenException::class)
    fun acknowledgeNotification(
        identifier: Long,
        acknowledgeType: BCAcknowledgeType,
        callback: BCTokenResultCallback<Boolean>
    )

    /**
     * Confirms token request.
     * It triggers the SDK approveMerchantTokenRequest action.
     *
     * @param token Merchant token
     * @param callback Required callback for result of token confirmation or failure
     */
    @Throws(BCTokenException::class)
    fun approveMerchantTokenRequest(token: String, callback: BCTokenResultCallback<Boolean>)

    /**
     * Cancels tokenization request.
     * It triggers the SDK cancelMerchantTokenRequest action.
     *
     * @param token Merchant token
     * @param callback Required callback for result of token request cancellation or failure
     */
    @Throws(BCTokenException::class)
    fun cancelMerchantTokenRequest(token: String, callback: BCTokenResultCallback<Boolean>)

    /**
     * Confirms token request.
     *
     * @param identifier Unique integer identifier
     * @param callback Required callback for result of token confirmation or failure
     */
    @Throws(BCTokenException::class)
    fun approveMerchantTokenRequest(identifier: Long, callback: BCTokenResultCallback<Boolean>)

    /**
     * Cancels tokenization request.
     *
     * @param identifier Unique integer identifier
     * @param callback Required callback for result of token request cancellation or failure
     */
    @Throws(BCTokenException::class)
    fun cancelMerchantTokenRequest(identifier: Long, callback: BCTokenResultCallback<Boolean>)

    /**
     * Requests all cards marked as active by the backend.
     *
     * @param callback Required callback for valid detailed card list or failure
     * @return List of cards
     */
    @Throws(BCTokenException::class)
    fun getCards(callback: BCTokenResultCallback<List<BCCard>>): List<BCCard>

    /**
     * @return List of offline registered cards.
     */
    @Throws(BCTokenException::class)
    fun getOfflineCards(): List<BCCard>

    /**
     * Unlike the other setters, this returns a value, a LocaleListCompat, and declares no
     * BCTokenException.
     */
    fun setLanguages(availableLanguages: List<BCLanguage>): LocaleListCompat

    /**
     * Get the uri for the terms of conditions content to be displayed in a WebView.
     *
     * When [setCustomLegalProvider] was called, the content comes from the custom legal provider.
     *
     * @see [setCustomLegalProvider]
     *
     */
    fun requestTermsOfConditionsUrl(callback: BCTokenResultCallback<String>)

    /**
     * Returns the URL of the privacy policy content to be displayed in a WebView.
     *
     * When [setCustomLegalProvider] was called, the content comes from the custom legal provider.
     *
     * @see [setCustomLegalProvider]
     * @see [syncLegal]
     *
     */
    fun getPrivacyUrl(): String?

    /**
     * Get the latest cached card resources for a certain card by its identifier.
     *
     * @param cardId Card resource identifier
     */
    @Throws(BCTokenException::class)
    fun getCardDetail(cardId: String, callback: BCTokenResultCallback<BCCard>): BCCard?

    /**
     * Retrieves the retailer detail once fetched from server.
     *
     * @param retailerId retailer identifier used for retrieving [BCRetailer] from backend.
     * @param callback callback that will be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun getRetailerDetail(retailerId: String, callback: BCTokenResultCallback<BCRetailer>)

    /**
     * Stores last displayed card index and refreshes the detail model.
     */
    fun setCardIndex(position: Int)

    /**
     * Last saved card index.
     */
    fun getLastCardIndex(): Int

    /**
     * Remove a registered card from the Bridging SDK and backend.
     *
     * @param cardId Card identifier issued by backend
     * @param callback Required callback for result of operation or failure
     */
    @Throws(BCTokenException::class)
    fun removeCard(cardId: String, callback: BCTokenResultCallback<Boolean>)

    /**
     * Act as wrapper for function that manage online QR Code payments and redirects user, if needed, to their bank application.
     *
     * @param qrCode The content of a scanned QR code code as obtained from code scanner.
     * @param callback Required callback for result of operation or failure
     */
    @Throws(BCTokenException::class)
    fun postQRCode(
        qrCode: String,
        callback: BCTokenResultCallback<BCTokenQRCodeResponse?>
    )

    /**
     * Act as wrapper for function that manage online QR Code payments and redirects user, if needed, to their bank application.
     *
     * @param qrCode The content of a scanned QR code code as obtained from code scanner.
     * @param barcode User provided barcode.
     * @param callback Required callback for result of operation or failure
     */
    @Throws(BCTokenException::class)
    fun postQRCode(
        qrCode: String,
        barcode: String?,
        callback: BCTokenResultCallback<BCTokenQRCodeResponse?>
    )

    /**
     * Act as wrapper for function that manage online QR Code payments and redirects user, if needed, to their bank application.
     *
     * @param qrCode The content of a scanned QR code code as obtained from code scanner.
     * @param barcode User provided barcode.
     * @param miniAppId Mini App ID
     * @param callback Required callback for result of operation or failure
     */
    @Throws(BCTokenException::class)
    fun postQRCode(
        qrCode: String,
        barcode: String?,
        miniAppId: String?,
        callback: BCTokenResultCallback<BCTokenQRCodeResponse?>
    )

    /**
     * Retrieves a payment token for the given cardReference (either from rolling buffer (fast), token repository or backend depending on token validity and source).
     *
     * @param cardReference Card identifier issued by backend
     * @param callback Required callback for valid transaction barcode or failure
     */
    @Throws(BCTokenException::class)
    fun requestBarcodeForCard(cardReference: String, callback: BCTokenResultCallback<BCBarcode>): String?

    /**
     * Requests cards menu.
     *
     * @param callback callback to be called for success or fail cases.
     */
    fun requestCardMenus(callback: BCTokenResultCallback<BCCardMenu>)

    /**
     * Requests card menu items for a specific card.
     *
     * @param cardId card reference from which user desires to see the menu.
     * @param callback callback to be called for success or fail cases
     *  */

    fun requestCardMenuItemsForCard(cardId: String, callback: BCTokenResultCallback<BCCardMenu>)

    /**
     * Retrieves a payment token for the given cardReference (either from rolling buffer (fast), token repository or backend depending on token validity and source).
     *
     * @param cardReference Card identifier issued by backend
     * @param prefetchedBarcode Previously fetched barcode
     * @param callback callback to be invoked once a valid transaction barcode or failure
     * */
    @Throws(BCTokenException::class)
    fun requestOnlineBarcodeForCard(
        cardReference: String,
        prefetchedBarcode: String,
        callback: BCTokenResultCallback<BCBarcode>
    )

    /**
     * Retrieves a payment token for the given cardReference (ONLY from rolling buffer (fast),).
     *
     * @param cardReference Card identifier issued by backend
     * @return barcode for offline payment
     */
    @Throws(BCTokenException::class)
    fun requestOfflineBarcodeForCard(cardReference: String): String?

    /**
     * Request the absolute url from webview used for Discover experience.
     *
     * @param callback callback that will be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun requestDiscoverViewUrl(callback: BCTokenResultCallback<String>)

    /**
     * Request the absolute url from webview used for Timeline experience.
     *
     * @param callback callback that will be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun requestTimelineViewUrl(callback: BCTokenResultCallback<String>)

    /**
     * Request the absolute url from webview used by the bottom sheet.
     *
     * @param callback callback that will be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun getBottomSheetWebViewUrl(callback: BCTokenResultCallback<String>)

    /**
     * Request the absolute url from webview portal
     *
     * @param callback callback that will be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun getPortalUrl(callback: BCTokenResultCallback<String>)

    /**
     * Returns the New Card WebView URL.
     *
     * @param callback The callback to be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun getNewCardUrl(callback: BCTokenResultCallback<String>)

    /**
     * Get the absolute url for the Vas Payment Success experience.
     *
     * @param callback callback that will be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun requestVasPaymentSuccessUrl(callback: BCTokenResultCallback<String>)

    /**
     * Request the absolute url for onboarding.
     *
     * @param callbackUrl callback url for the onboarding WebView.
     * @param callback callback that will be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun requestOnboardingUrl(callbackUrl: String, callback: BCTokenResultCallback<String>)

    /**
     * Request absolute url for WebView.
     *
     * @param cardId tells from which card is going to redirect from SDK WebView.
     * @param callbackUrl callback url for the portal WebView.
     * @param deepLink
     * @param callback callback that will be invoked on success and fail case.
     */
    @Throws(BCTokenException::class)
    fun requestPortalUrlForCard(
        cardId: String,
        callbackUrl: String,
        deepLink: BCPortalDeepLink,
        callback: BCTokenResultCallback<String>
    )

    /**
     * Resets the SDK state and clears all stored data.
     */
    @Throws(BCTokenException::class)
    fun reset()

    /**
     * Resets the SDK state and clears all stored data.
     */
    @Throws(BCTokenException::class)
    fun resetWithoutNotification()

    /**
     * Unlock the SDK Token using the provided pin.
     *
     * @param pinCode a Pin Code introduced by the user as an additional authentication factor.
     * @param activateFingerprint Activate fingerprint for unlock access.
     * @param callback
     */
    @Throws(BCTokenException::class)
    fun unlockWithPin(
        pinCode: ByteArray,
        activateFingerprint: Boolean,
        callback: BCTokenResultCallback<Boolean>?
    )

    /**
     * Engage the device Fingerprint scanner for user authentication request. Useful only after using unlockWithPin at least once, if the user do not want to
     * authenticate using the app pin.
     *
     * @param callback
     */
    @Throws(BCTokenException::class)
    fun unlockWithFingerprint(callback: BCTokenFingerprintCallback?)

    /**
    * Engage the device biometric authentication for user authentication request. Useful only after using unlockWithPin at least once, if the user do not want to
    * authenticate using the app pin.
     *
     * @param activity
     * @param biometricPromptInfo [BCBiometricPromptInfo]
    * @param callback
    */
    @Throws(BCTokenException::class)
    fun unlockWithBiometric(
        activity: FragmentActivity,
        biometricPromptInfo: BCBiometricPromptInfo,
        callback: BCTokenFingerprintCallback?
    )

    /**
     * Stops the Fingerprint authentication process.
     */
    @Throws(BCTokenException::class)
    fun stopUnlockWithFingerprint()

    /**
     * Stops the Biometric authentication process.
     */
    @Throws(BCTokenException::class)
    fun stopUnlockWithBiometric()

    /**
     * Deactivate the Fingerprint usage by the SDK.
     * @return `true` if successfully deactivated; `false` otherwise.
     */
    @Throws(BCTokenException::class)
    fun deactivateFingerprint(): Boolean

    /**
     * Lock the SDK Token
     *
     * @return `true` if successfully locked; `false` otherwise.
     */
    @Throws(BCTokenException::class)
    fun lock(): Boolean

    /**
     * Requests the tutorial.
     *
     * @param callback The result callback with the tutorial or a [BCTokenException] error status.
     */
    @Throws(BCTokenException::class)
    fun requestTutorial(callback: BCTokenResultCallback<BCTutorial>)
}
