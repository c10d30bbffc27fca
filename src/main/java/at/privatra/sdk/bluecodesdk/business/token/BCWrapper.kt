/*
 * Adapts BCTokenManager for the SDK's bridge pages. Getters and suspend functions turn its state,
 * cards, legal texts, PIN and payment calls into bridge DTOs, and its callback APIs are wrapped as
 * suspending calls. Construction registers this object as the token manager's payment and reset
 * callback. Each such callback launches a bridge action or coroutine in mainScope, so the callback
 * returns at once. Reads that need a registered wallet go through registeredOr, which gives a
 * fallback for an unregistered SDK or on BCTokenException.
 */
package at.privatra.sdk.bluecodesdk.business.token

import android.content.Context
import android.hardware.biometrics.BiometricManager
import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.provider.getString
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.extensions.isDarkMode
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionServiceImpl
import at.privatra.sdk.bluecodesdk.public_.models.toDto
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import at.privatra.sdk.bluecodesdk.rust.dtos.BarcodeDto
import at.privatra.sdk.bluecodesdk.rust.dtos.CardDto
import at.privatra.sdk.bluecodesdk.rust.dtos.LegalConfigDto
import at.privatra.sdk.bluecodesdk.rust.dtos.MerchantTokenRequestDto
import at.privatra.sdk.bluecodesdk.rust.dtos.MerchantTokenState
import at.privatra.sdk.bluecodesdk.rust.dtos.MerchantTokenStateDto
import at.privatra.sdk.bluecodesdk.rust.dtos.PaymentDto
import at.privatra.sdk.bluecodesdk.rust.dtos.SdkHostConfigDto
import at.privatra.sdk.bluecodesdk.rust.dtos.TokenBurnedDto
import at.privatra.sdk.bluecodesdk.rust.dtos.WelcomeConfigDto
import at.privatra.sdk.bluecodesdk.rust.dtos.WelcomeThemeDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.encodeVideoAtUrlToBase64
import at.privatra.sdk.bluecodesdk.rust.extenstions.formatAmount
import at.privatra.sdk.bluecodesdk.rust.extenstions.toHexColorStringWithoutAlpha
import at.privatra.sdk.bluecodesdk.rust.models.SdkState
import at.privatra.sdk.bluecodesdk.utils.coroutines.awaitCallback
import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.token.BCBarcode
import at.privatra.sdk.token.BCBiometricPromptInfo
import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCCardMenu
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.token.BCCardState
import at.privatra.sdk.token.BCMerchantTokenMessage
import at.privatra.sdk.token.BCMerchantTokenState
import at.privatra.sdk.token.BCNotificationType
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTokenPaymentCallback
import at.privatra.sdk.token.BCTokenQRCodeResponse
import at.privatra.sdk.token.BCTransactionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * The wallet as the SDK's pages see it: the token manager's state, cards, PIN and payments in the shapes the bridge
 * sends, and the token manager's payment and reset events handed on to the page.
 */
internal class BCWrapper(
    val tokenManager: BCTokenManager,
    val userRepository: UserRepository,
    private val providerRepository: ProviderRepository,
    private val settingsRepository: SettingsRepository,
    private val context: Context,
    val mainScope: CoroutineScope,
    val bluetoothManager: BCBluetoothManager,
) : BCTokenPaymentCallback, BCTokenManager.BCTokenResetCallback, KoinComponent {

    /**
     * The injector acts as the lazy initializer, so the handler is created on the first read of
     * this property rather than during construction.
     */
    val bridgeEventHandler: BridgeEventHandler by lazy(BridgeEventHandlerInjector(this, null, null))

    /**
     * From here on the token manager can call back into this object; the payment and reset
     * overrides further down are those entry points.
     */
    init {
        tokenManager.setPaymentCallback(this)
        tokenManager.setResetCallback(this)
    }

    /**
     * Empty both when no settings provider is registered and when the provider returns null.
     */
    val customSettings: List<BCCardMenuSectionItem>
        get() = providerRepository.getSettingsProvider()?.getCustomSettings() ?: emptyList()

    /**
     * Three states: true or false for whether offline cards are stored, and null when reading them
     * throws BCTokenException. This lets callers tell an unknown state from an empty wallet.
     */
    val hasOfflineCards: Boolean?
        get() = try {
            tokenManager.getOfflineCards().isNotEmpty()
        } catch (e: BCTokenException) {
            null
        }

    fun isUnlocked(): Boolean = tokenManager.isUnlocked()

    fun lock() {
        tokenManager.lock()
    }

    /**
     * A null state from the token manager becomes UNKNOWN, so the bridge gets a value in every
     * case.
     */
    fun getSdkState(): SdkState = when (tokenManager.getState()) {
        BCSdkState.SDK_REGISTERED -> SdkState.REGISTERED
        BCSdkState.SDK_NEW -> SdkState.NEW
        null -> SdkState.UNKNOWN
    }

    /**
     * False unless the wallet is registered and the token manager reports the flag without
     * throwing.
     */
    fun isExtendedTextProviderEnabled(): Boolean = registeredOr(false) { tokenManager.isEnableExtendedCustomTextProvider() }

    /**
     * Reads vas_fullscreen_enabled from the UI SDK config JSON. A missing config, a missing key
     * (optBoolean then gives false) or an unregistered wallet all yield false.
     */
    fun isVasFullscreenEnabled(): Boolean = registeredOr(false) { tokenManager.getUiSdkConfig()?.config?.optBoolean("vas_fullscreen_enabled") == true }

    /**
     * Builds a fresh host snapshot on every call. Wallet values use registeredOr fallbacks: PIN
     * length 0, an empty id, default card and settings button shown, and zero failed unlocks.
     * Permission states are read anew through a PermissionServiceImpl created for this call.
     */
    fun getSdkHostConfig(): SdkHostConfigDto {
        val config = settingsRepository.config
        val permissions = PermissionServiceImpl(userRepository = userRepository, bluetoothManager = bluetoothManager, settingsRepository = settingsRepository)
        // hasLegalContentUpdate is true only for a registered wallet with stored legal texts. Face
        // ID support is fixed to false, while the border, VAS, header and camera-button flags are
        // fixed to true.
        return SdkHostConfigDto(
            appName = context.applicationInfo.loadLabel(context.packageManager).toString(),
            platform = "android",
            deviceInfo = "Android " + android.os.Build.VERSION.RELEASE,
            pinLength = registeredOr(0) { tokenManager.getPinLength() },
            environment = config.sdkEnvironment.name.lowercase(),
            isDarkThemeEnabled = context.isDarkMode(),
            sdkState = getSdkState(),
            privatraId = registeredOr("") { tokenManager.getPrivaTraID() ?: "" },
            isDefaultCardEnabled = registeredOr(true) { tokenManager.isShowDefaultCard() },
            isCardBorderEnabled = true,
            isVasEnabled = true,
            isCardHeaderEnabled = true,
            isCardCameraButtonEnabled = true,
            isCardSettingsButtonEnabled = registeredOr(true) { tokenManager.isShowCardSettings() },
            isExtendedTextProviderEnabled = isExtendedTextProviderEnabled(),
            hasCustomLayoutProvider = providerRepository.getCustomLayoutProvider() != null,
            hasWelcomePageEnabled = config.enableWelcomePage,
            hasLegalPageEnabled = config.enableLegalPage,
            hasLegalContentUpdate = tokenManager.getState() == BCSdkState.SDK_REGISTERED && tokenManager.getLegal() != null,
            openSettingsOnUnlock = config.openSettingsOnUnlock,
            hasFaceIdSupport = false,
            hasTouchIdSupport = tokenManager.isFingerprintAvailable(),
            hasBiometricsSupport = hasBiometrics(),
            isBiometricsEnabled = userRepository.useBiometrics,
            isVibrationEnabled = userRepository.canVibrate,
            isSoundEnabled = userRepository.canPlaySound,
            numberOfFailedUnlocks = registeredOr(0) { tokenManager.getNumOfFailedUnlocks() },
            numberOfMaximumUnlockAttempts = tokenManager.getNumOfMaxUnlockAttempts(),
            hardwareSupportsBluetooth = bluetoothManager.hardwareSupportsBluetooth(),
            bluetoothPermission = permissions.bluetoothPermissionStatus(context),
            notificationPermission = permissions.notificationPermissionStatus(context),
            cameraPermission = permissions.cameraPermissionStatus(context),
            locationPermission = permissions.locationPermissionStatus(context),
            language = settingsRepository.currentLanguage.toDto(),
            isBlueBuyEnabled = config.enableBlueBuy,
            mode = userRepository.pinHandlingMode.toDto(),
            isVasFullscreenEnabled = isVasFullscreenEnabled(),
        )
    }

    /**
     * Each configured colour is converted by toHexColorStringWithoutAlpha and prefixed with '#',
     * and an unset colour stays null. The video at the configured URL is passed on in the form
     * encodeVideoAtUrlToBase64 returns.
     */
    suspend fun getWelcomeConfig(): WelcomeConfigDto {
        val config = settingsRepository.config
        return WelcomeConfigDto(
            WelcomeThemeDto(config.welcomePagePrimaryColor?.let { "#" + it.toHexColorStringWithoutAlpha() },
                config.welcomePageSecondaryColor?.let { "#" + it.toHexColorStringWithoutAlpha() }),
            context.encodeVideoAtUrlToBase64(config.welcomePageVideo),
        )
    }

    // ------------------------------------------------------------------------------------------------ legal

    fun getStoredLegal(): LegalConfigDto? = tokenManager.getLegal()?.toDto()

    /**
     * Fetches the texts through syncLegal. A BCTokenException is logged and turned into null, so
     * null means no texts, as with getStoredLegal when none are stored.
     */
    suspend fun loadLegalConfig(): LegalConfigDto? = try {
        awaitCallback(tokenManager::syncLegal).toDto()
    } catch (e: BCTokenException) {
        Timber.e(e, "Loading the legal texts failed.")
        null
    }

    fun acceptLegal() {
        tokenManager.acceptLegalTerms()
    }

    // ------------------------------------------------------------------------------------------------ PIN

    suspend fun setupPin(pin: String, sdkHost: String, hostAppUserId: String?): Boolean = try {
        // Uses the overload that takes a host app user id only when one is given. A
        // BCTokenException, logged as a failed registration, yields false instead of propagating.
        awaitCallback { callback ->
            if (hostAppUserId != null) tokenManager.setupPin(pin.toByteArray(), sdkHost, hostAppUserId, false, callback)
            else tokenManager.setupPin(pin.toByteArray(), sdkHost, false, callback)
        }
    } catch (e: BCTokenException) {
        Timber.e(e, "Registration failed.")
        false
    }

    /**
     * The PIN is sent as its UTF-8 bytes. Unlike setupPin, no exception is caught here, so a
     * failure from awaitCallback reaches the caller.
     */
    suspend fun unlock(pin: String): Boolean = awaitCallback { tokenManager.unlockWithPin(pin.toByteArray(), false, it) }

    /**
     * Identical to unlock except that the flag passed to unlockWithPin is true.
     */
    suspend fun unlockToActivateBiometrics(pin: String): Boolean = awaitCallback { tokenManager.unlockWithPin(pin.toByteArray(), true, it) }

    /**
     * Suspends until BiometricUnlockCallback resumes the continuation. The prompt's title, message
     * and cancel texts come from the provider repository, and null fills the second prompt field.
     */
    suspend fun unlockWithBiometrics(activity: FragmentActivity): Boolean? = suspendCancellableCoroutine { continuation ->
        val title = providerRepository.getString(BiometricsPromptTitleGetter())
        val message = providerRepository.getString(BiometricsPromptMessageGetter())
        val cancel = providerRepository.getString(CommonButtonCancelGetter())
        tokenManager.unlockWithBiometric(activity, BCBiometricPromptInfo(title, null, message, cancel), BiometricUnlockCallback(continuation))
    }

    fun deactivateBiometrics() {
        tokenManager.deactivateFingerprint()
    }

    /**
     * Throws when the old PIN is wrong or the backend refuses.
     */
    suspend fun changePin(oldPin: String, newPin: String) {
        // The token manager reports a refused change as false, and that is turned into an
        // exception here, so callers handle every failure by catching. The user's current
        // biometrics setting is passed along with both PINs.
        if (!awaitCallback<Boolean> { tokenManager.changePin(oldPin.toByteArray(), newPin.toByteArray(), userRepository.useBiometrics, it) }) {
            throw BCTokenException("The PIN was not changed.")
        }
    }

    // ------------------------------------------------------------------------------------------------ cards

    suspend fun loadSettings(): BCCardMenu = awaitCallback(tokenManager::requestCardMenus)

    /**
     * The stored cards, each with an offline code from its buffer where the card can pay.
     */
    fun getOfflineCards(): List<CardDto> = tokenManager.getOfflineCards().map { card -> card.toDto(offlineBarcode(card)) }

    /**
     * The cards refreshed from the backend, each with a fresh online code where the card can pay; a card whose code
     * can't be had keeps the one it had in the previous list.
     */
    suspend fun getOnlineCards(previous: List<CardDto>): List<CardDto> {
        // Fetches the card list first, then requests one barcode per payable card in turn. The
        // total wait therefore grows with the number of active or preview cards.
        val cards: List<BCCard> = awaitCallback { tokenManager.getCards(it) }
        return cards.map { card ->
            val barcode = if (card.state == BCCardState.ACTIVE || card.state == BCCardState.PREVIEW) {
                try {
                    awaitCallback<BCBarcode> { tokenManager.requestBarcodeForCard(card.reference, it) }.toDto(card.reference)
                } catch (e: BCTokenException) {
                    previous.firstOrNull { it.cardId == card.reference }?.barcode
                }
            } else {
                null
            }
            card.toDto(barcode)
        }
    }

    suspend fun removeCard(cardId: String): Boolean = awaitCallback { tokenManager.removeCard(cardId, it) }

    /**
     * A BCTokenException or a card without an offline code gives null. Otherwise the DTO carries
     * the code, its last six characters (the whole code when shorter) and the card's portal URL.
     */
    private fun offlineBarcode(card: BCCard): BarcodeDto? = try {
        tokenManager.requestOfflineBarcodeForCard(card.reference)?.let { BarcodeDto(card.reference, it, it.takeLast(6), card.portalUrl) }
    } catch (e: BCTokenException) {
        null
    }

    // ------------------------------------------------------------------------------------------------ payments

    suspend fun approvePayment(identifier: Long, barcode: String, tip: Int): Boolean =
        suspendCancellableCoroutine { tokenManager.approvePayment(identifier, barcode, tip, ApprovePaymentCallback(it)) }

    /**
     * As with approvePayment, the result comes from a callback object that resumes the
     * continuation. Cancelling passes only the identifier and barcode, with no tip.
     */
    suspend fun cancelPayment(identifier: Long, barcode: String): Boolean =
        suspendCancellableCoroutine { tokenManager.cancelPayment(identifier, barcode, CancelPaymentCallback(it)) }

    /**
     * The flag chooses between approve and cancel, each with its own callback. A BCTokenException
     * caught here becomes false, so callers see only true or false.
     */
    suspend fun answerMerchantTokenRequest(merchantToken: String, approve: Boolean): Boolean = try {
        suspendCancellableCoroutine {
            if (approve) tokenManager.approveMerchantTokenRequest(merchantToken, ApproveMerchantTokenCallback(it))
            else tokenManager.cancelMerchantTokenRequest(merchantToken, CancelMerchantTokenCallback(it))
        }
    } catch (e: BCTokenException) {
        false
    }

    /**
     * Sends the scanned QR text with the optional barcode and mini-app id; ProcessQrCodeCallback
     * resumes with the response, which may be null.
     */
    suspend fun processQrCode(qrCode: String, barcode: String?, miniAppId: String?): BCTokenQRCodeResponse? =
        suspendCancellableCoroutine { tokenManager.postQRCode(qrCode, barcode, miniAppId, ProcessQrCodeCallback(it)) }

    /**
     * Matches the card by id or by reference among the offline cards. When none matches or the
     * read throws, the reference falls back to cardId#sequence; for example, card "abc" with
     * sequence 2 gives "abc#2".
     */
    fun getPaymentDtoFromCardId(cardId: String, cardSequenceNumber: Int, amount: String, currency: String, merchantReference: String): PaymentDto {
        val card = try {
            tokenManager.getOfflineCards().firstOrNull { it.id == cardId || it.reference == cardId }
        } catch (e: BCTokenException) {
            null
        }
        return PaymentDto(card?.reference ?: "$cardId#$cardSequenceNumber", amount, merchantReference, cardId)
    }

    /**
     * The work is handed to mainScope, so this returns at once to the token manager. The trailing
     * () invokes PaymentRequestCoroutine inside the launched coroutine, where it can suspend.
     */
    override fun onRequestPaymentConfirmation(
        card_id: String, identifier: Long, tokenRequired: Boolean, amount: Int, currencyCode: String, currencySymbol: String,
        merchant: String, acceptTips: Boolean, tips: IntArray, transactionType: BCTransactionType
    ) {
        mainScope.launch {
            PaymentRequestCoroutine(this@BCWrapper, identifier, amount, currencyCode, currencySymbol, merchant, tips, transactionType,
                tokenRequired, acceptTips, card_id)()
        }
    }

    /**
     * The amount reaches the action already formatted by formatAmount with symbol and code,
     * whereas the payment request path passes the raw integer.
     */
    override fun onPaymentDidSucceed(card_id: String, amount: Int, currencyCode: String, currencySymbol: String, merchant: String) {
        mainScope.launch { PaymentSuccessfulAction(this@BCWrapper, card_id, 0, amount.formatAmount(currencySymbol, currencyCode), currencyCode, merchant) }
    }

    /**
     * Mirrors onPaymentDidSucceed, routing to PaymentFailedAction instead.
     */
    override fun onPaymentDidFail(card_id: String, amount: Int, currencyCode: String, currencySymbol: String, merchant: String) {
        mainScope.launch { PaymentFailedAction(this@BCWrapper, card_id, 0, amount.formatAmount(currencySymbol, currencyCode), currencyCode, merchant) }
    }

    /**
     * Only isFinal reaches the page; the token text itself is not forwarded.
     */
    override fun onTokenBurned(token: String, isFinal: Boolean) {
        mainScope.launch { TokenBurnedCoroutine(this@BCWrapper, TokenBurnedDto(isFinal))() }
    }

    /**
     * The amount goes out twice, formatted and as the raw integer text. For example, 1250 is sent
     * both as formatAmount's result and as "1250".
     */
    override fun onRequestMerchantTokenConfirmation(
        cardId: String, identifier: Long, message: String, amount: Int, currencyCode: String, currencySymbol: String,
        merchant: String, merchantToken: String
    ) {
        mainScope.launch {
            SetMerchantTokenRequestAction(this@BCWrapper, MerchantTokenRequestDto(cardId, merchantToken,
                amount.formatAmount(currencySymbol, currencyCode), amount.toString(), currencyCode, currencySymbol, merchant, message))
        }
    }

    override fun onMerchantTokenUpdate(merchantTokenMessage: BCMerchantTokenMessage) {
        // PENDING is sent as UNKNOWN_MERCHANT_TOKEN_STATE. Because the when is an expression over
        // an enum with no else, a new BCMerchantTokenState value will not compile until it is
        // mapped here.
        val state = when (merchantTokenMessage.state) {
            BCMerchantTokenState.ACTIVE -> MerchantTokenState.ACTIVE
            BCMerchantTokenState.REVOKED -> MerchantTokenState.REVOKED
            BCMerchantTokenState.PENDING -> MerchantTokenState.UNKNOWN_MERCHANT_TOKEN_STATE
        }
        mainScope.launch {
            SetMerchantTokenStateAction(this@BCWrapper, MerchantTokenStateDto(merchantTokenMessage.cardId,
                merchantTokenMessage.headerMessage, merchantTokenMessage.footerMessage, state))
        }
    }

    /**
     * Notifications are only logged, not forwarded to the page.
     */
    override fun onReceiveNotification(card_id: String, identifier: Long, title: String, message: String, notificationType: BCNotificationType) {
        Timber.d("Notification $identifier for $card_id: $title")
    }

    override fun onReset(dueToSecurity: Boolean) {
        mainScope.launch { ResetBridgeAction(this@BCWrapper, dueToSecurity) }
    }

    /**
     * Called when a reset fails; the failure is only logged and nothing reaches the page.
     */
    override fun onError(error: BCTokenException) {
        Timber.e(error, "Reset failed.")
    }

    override fun onResetInvalidKeystore() {
        Timber.e("The key store was lost; the wallet was reset.")
    }

    /**
     * BiometricManager exists from API 29, so newer devices ask it and a missing service counts as
     * false. Older ones fall back to the token manager's fingerprint check.
     */
    private fun hasBiometrics(): Boolean = if (android.os.Build.VERSION.SDK_INT >= 29) {
        context.getSystemService(BiometricManager::class.java)?.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    } else {
        tokenManager.isFingerprintAvailable()
    }

    /**
     * Runs read only when the state is SDK_REGISTERED, and returns fallback otherwise or when
     * either the state check or read throws BCTokenException. Example: registeredOr(0) {
     * getPinLength() } gives 0 for a NEW SDK.
     */
    private inline fun <T> registeredOr(fallback: T, read: () -> T): T = try {
        if (tokenManager.getState() == BCSdkState.SDK_REGISTERED) read() else fallback
    } catch (e: BCTokenException) {
        fallback
    }
}
