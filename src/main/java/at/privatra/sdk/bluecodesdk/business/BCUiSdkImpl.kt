/*
 * Implements the public UI SDK by passing each call on to repositories and a token manager that
 * Koin resolves lazily. createInstance must start the Koin context before it builds the instance.
 * initialize then sets up the native bridge and the token and bluetooth managers, and stores the
 * config. Most setters write into the shared settings, user, provider and renderer repositories.
 * PIN and settings actions go through the main bridge from DependencyProvider.bridgeEventHandler,
 * which can be null until the bridge is ready. Suspend methods turn the token manager's callback
 * calls into return values through awaitCallback.
 */
package at.privatra.sdk.bluecodesdk.business

import android.app.Application

import androidx.appcompat.app.AppCompatDelegate

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.renderer.RendererRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.injection.KoinContext
import at.privatra.sdk.bluecodesdk.public_.BCUiSdk
import at.privatra.sdk.bluecodesdk.public_.models.BCUiConfig
import at.privatra.sdk.bluecodesdk.public_.models.BCUiPinHandlingMode
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRemotePushNotification
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderLayoutType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRendererCustomContentType
import at.privatra.sdk.bluecodesdk.public_.models.toBluetoothEnvironment
import at.privatra.sdk.bluecodesdk.public_.models.toTokenEnvironment
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiCustomLayoutProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiCustomOnboardingProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLoadingViewProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLocationProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiSettingsProvider
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.EnterPinUseCase
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.SetupPinUseCase
import at.privatra.sdk.bluecodesdk.utils.coroutines.awaitCallback
import at.privatra.sdk.bluetooth.BCBluetoothDependencyProvider
import at.privatra.sdk.token.BCCustomLegalProvider
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.injection.BCTokenDependencyProvider

import org.koin.core.component.get
import org.koin.core.component.inject

import timber.log.Timber

internal class BCUiSdkImpl : BCUiSdk(), KoinComponent {
    companion object {
        /**
         * Normally the application context of the client will be used during initialization.
         *
         * @param context - Context of the application using the SDK.
         * @param config - Config for UI SDK.
         */
        fun createInstance(
            context: Application,
            config: BCUiConfig,
            customLegalProvider: BCCustomLegalProvider?
        ): BCUiSdk {
            // The Koin context must exist before initialize runs, because initialize reads the
            // injected providerRepository and settingsRepository fields, which are looked up on
            // first access.
            KoinContext.init(context)
            return BCUiSdkImpl().apply {
                initialize(context, config, customLegalProvider)
            }
        }
    }

    /**
     * Each of these fields is resolved from Koin the first time it is read. The config held here
     * is one shared object that setSdkHost, setUrlScheme and setRemotePushNotification change in
     * place.
     */
    private val settingsRepository: SettingsRepository by inject()
    private val userRepository: UserRepository by inject()
    private val providerRepository: ProviderRepository by inject()
    private val rendererRepository: RendererRepository by inject()
    private val tokenManager: BCTokenManager by inject()

    // region Methods of BCUiSdk
    override fun privatraId(): String? {
        // Any exception from the token manager is swallowed and returned as null, so a caller
        // cannot tell a missing ID from a failed lookup.
        return try {
            tokenManager.getPrivaTraID()
        } catch (exc: Exception) {
            null
        }
    }

    override suspend fun hasOnboardedCards(): Boolean {
        // If no sdkHost has been set, either in the config or through setSdkHost, the token
        // manager is never asked and the result is false.
        val sdkHost = settingsRepository.config.sdkHost ?: return false
        // The token manager's callback call is turned into a suspend result by passing the
        // continuation from awaitCallback as its callback.
        return awaitCallback { continuation ->
            tokenManager.hasOnboardedCards(sdkHost, continuation)
        }
    }

    fun initialize(
        context: Application,
        config: BCUiConfig,
        customLegalProvider: BCCustomLegalProvider?
    ) {
        // The native bridge is set up first, before the token and bluetooth managers are
        // initialized.
        NativeJsBridge.initialize()
        val sdkEnvironment = config.sdkEnvironment
        val domain = config.domain
        // This uses the token manager from BCTokenDependencyProvider directly rather than the
        // injected tokenManager field.
        BCTokenDependencyProvider.tokenManager.apply {
            init(context, sdkEnvironment.toTokenEnvironment(),
                object : BCTokenManager.BCTokenResetCallback {
                    override fun onReset(dueToSecurity: Boolean) {
                        // the wallet's resets reach the pages through BCWrapper
                    }

                    override fun onResetInvalidKeystore() {}

                    // Token manager errors reported through this callback are only logged and are
                    // not passed to the SDK's caller.
                    override fun onError(exception: BCTokenException) {
                        Timber.e(exception)
                    }
                },
                domain = domain)
            // The legal provider is applied after init, and a null value is passed on unchanged.
            setCustomLegalProvider(customLegalProvider)
        }
        BCBluetoothDependencyProvider.bluetoothManager.apply {
            // The bluetooth manager is given the same providerRepository that the provider setters
            // below write to.
            init(context, sdkEnvironment.toBluetoothEnvironment(), providerRepository = providerRepository)
        }

        // The config is stored only after both managers are initialized. Later setters change this
        // same object instead of replacing it.
        settingsRepository.config = config

        // If the app does not support dark mode, light mode is forced as the process-wide default.
        // Otherwise the app's own night-mode setting is left as it is.
        if (!config.appSupportsDarkMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    /**
     * This is true only when the state is exactly SDK_REGISTERED; every other state gives false.
     */
    override val isSdkRegistered: Boolean
        get() = tokenManager.getState() == BCSdkState.SDK_REGISTERED

    override val isSdkUnlocked: Boolean
        get() = tokenManager.isUnlocked()

    override fun openSettings() {
        // If no main bridge exists yet, the request is dropped and only an error is logged, so the
        // caller gets no failure signal.
        DependencyProvider.bridgeEventHandler.mainBridgeOrNull?.let { mainBridge ->
            NativeJsBridge.requestOpenSettings(mainBridge.bridge)
        } ?: run {
            Timber.e("Failed to open settings, because bridge is not ready yet.")
        }
    }

    /**
     * This suspends until the token manager delivers the claim token to the continuation.
     */
    override suspend fun requestLoyaltyClaimToken(): String {
        return awaitCallback { continuation ->
            tokenManager.requestLoyaltyClaimToken(continuation)
        }
    }

    /**
     * Unlike privatraId, failures here propagate to the caller as BCTokenException.
     */
    @Throws(BCTokenException::class)
    override fun reset() {
        tokenManager.reset()
    }

    override fun setCustomLayoutProvider(customLayoutProvider: BCUiCustomLayoutProvider) {
        providerRepository.setCustomLayoutProvider(customLayoutProvider)
    }

    override fun setCustomOnboardingProvider(customOnboardingProvider: BCUiCustomOnboardingProvider) {
        providerRepository.setCustomOnboardingProvider(customOnboardingProvider)
    }

    override fun setDevDebugUrl(url: String?) {
        settingsRepository.devDebugUrl = url
    }

    override fun setFirebaseToken(token: String?) {
        // A null token is ignored, so a token set earlier is not cleared by passing null.
        token?.let { tokenManager.setFirebaseToken(it) }
    }

    override fun setLoadingViewProvider(loadingViewProvider: BCUiLoadingViewProvider) {
        providerRepository.setLoadingViewProvider(loadingViewProvider)
    }

    override fun setLocationProvider(locationProvider: BCUiLocationProvider) {
        providerRepository.setLocationProvider(locationProvider)
    }

    override fun setPinHandlingMode(pinHandlingMode: BCUiPinHandlingMode) {
        userRepository.pinHandlingMode = pinHandlingMode
    }

    override fun setPlaySound(canPlaySound: Boolean) {
        userRepository.canPlaySound = canPlaySound
    }

    override fun setRemotePushNotification(remotePushNotification: BCUiRemotePushNotification?) {
        settingsRepository.config.remotePushNotification = remotePushNotification
    }

    override fun setRenderType(type: BCUiRenderType, layoutType: BCUiRenderLayoutType?) {
        rendererRepository.setRenderType(type, layoutType)
    }

    override fun setRendererCustomContent(
        customContentType: BCUiRendererCustomContentType,
        content: String
    ) {
        rendererRepository.setRendererCustomContent(customContentType, content)
    }

    override fun setSdkHost(sdkHost: String) {
        settingsRepository.config.sdkHost = sdkHost
    }

    override fun setSettingsProvider(settingsProvider: BCUiSettingsProvider) {
        providerRepository.setSettingsProvider(settingsProvider)
    }

    override fun setUrlScheme(urlScheme: String?) {
        settingsRepository.config.urlScheme = urlScheme
    }

    override fun setUseBiometrics(useBiometrics: Boolean) {
        userRepository.useBiometrics = useBiometrics
    }

    override fun setVibrate(canVibrate: Boolean) {
        userRepository.canVibrate = canVibrate
    }

    /**
     * A fresh SetupPinUseCase is fetched from Koin on each call. It receives the main bridge,
     * which may be null, and isSlot2Pin is always false.
     */
    override suspend fun setupPin(pinCode: String) = get<SetupPinUseCase>().invoke(
            bridgeEventHandler = DependencyProvider.bridgeEventHandler.mainBridgeOrNull,
            pinCode = pinCode,
            isSlot2Pin = false
    )

    override suspend fun unlock(pinCode: String): Boolean {
        // PinViewDidMount is sent to the main bridge before the PIN is entered. If there is no
        // bridge, this step is skipped but the PIN is still passed to EnterPinUseCase.
        DependencyProvider.bridgeEventHandler.mainBridgeOrNull?.let {
            DependencyProvider.bridgeEventHandler.handleEvent(it, BridgeEvent.PinViewDidMount)
        }
        // The bridge is looked up again here, so it can differ from the one that received
        // PinViewDidMount if it changed in between.
        return get<EnterPinUseCase>().invoke(
            DependencyProvider.bridgeEventHandler.mainBridgeOrNull, pinCode)
    }
    // endregion
}
