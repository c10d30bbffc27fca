/*
 * Gives apps one static entry point: each companion function forwards to a single BCUiSdk
 * instance, which initialize builds with BCUiSdkImpl.createInstance. The abstract internal members
 * list what that implementation must provide. initialize must run before any other companion call,
 * because instance is lateinit and reading it earlier throws UninitializedPropertyAccessException.
 * The suspend functions must be called from a coroutine, and the companion plants a debug Timber
 * tree when it is first loaded.
 */
package at.privatra.sdk.bluecodesdk.public_

import android.app.Application

import at.privatra.sdk.bluecodesdk.business.BCUiSdkImpl
import at.privatra.sdk.bluecodesdk.public_.models.BCUiConfig
import at.privatra.sdk.bluecodesdk.public_.models.BCUiPinHandlingMode
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRemotePushNotification
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderLayoutType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRenderType
import at.privatra.sdk.bluecodesdk.public_.models.BCUiRendererCustomContentType
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiCustomLayoutProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiCustomOnboardingProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLoadingViewProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLocationProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiSettingsProvider
import at.privatra.sdk.bluecodesdk.utils.timber.TimberDebugTree
import at.privatra.sdk.token.BCCustomLegalProvider
import at.privatra.sdk.token.BCTokenException

import timber.log.Timber

abstract class BCUiSdk {
    companion object {

        /**
         * Holds the only instance the facade uses; each initialize call replaces it, so later
         * calls go to the newest one.
         */
        private lateinit var instance: BCUiSdk

        /**
         * Runs once, when the companion is first used, before the body of any companion function,
         * including initialize.
         */
        init {
            Timber.plant(TimberDebugTree())
        }

        /**
         * The config and the optional legal provider go only to the implementation's factory;
         * calling this again rebuilds the instance from scratch.
         */
        fun initialize(context: Application, config: BCUiConfig, customLegalProvider: BCCustomLegalProvider? = null) {
            instance = BCUiSdkImpl.createInstance(context, config, customLegalProvider)
        }

        /**
         * Reads the implementation's property on each call, so the result can change over time,
         * for example after reset.
         */
        fun isSdkRegistered() = instance.isSdkRegistered

        /**
         * Returns the implementation's Boolean result for setting up the PIN.
         */
        suspend fun setupPin(pinCode: String) = instance.setupPin(pinCode)

        /**
         * Returns whether the given PIN unlocked the SDK, as the implementation reports it.
         */
        suspend fun unlock(pinCode: String) = instance.unlock(pinCode)

        fun isSdkUnlocked() = instance.isSdkUnlocked

        /**
         * Suspends until the implementation answers, so callers must be in a coroutine.
         */
        suspend fun hasOnboardedCards() = instance.hasOnboardedCards()

        suspend fun requestLoyaltyClaimToken() = instance.requestLoyaltyClaimToken()

        /**
         * The annotation makes the exception visible to Java callers as a checked exception.
         */
        @Throws(BCTokenException::class)
        fun reset() = instance.reset()

        /**
         * Can return null, as declared by the abstract member.
         */
        fun privatraId() = instance.privatraId()

        fun openSettings() = instance.openSettings()

        /**
         * This and every setter below only forward to the instance; any checking of the value
         * happens in the implementation.
         */
        fun setLocationProvider(locationProvider: BCUiLocationProvider) = instance.setLocationProvider(locationProvider)

        fun setPlaySound(canPlaySound: Boolean) = instance.setPlaySound(canPlaySound)

        fun setVibrate(canVibrate: Boolean) = instance.setVibrate(canVibrate)

        /**
         * Null is accepted here, as it is for the push notification and URL scheme setters.
         */
        fun setFirebaseToken(token: String?) = instance.setFirebaseToken(token)

        fun setRemotePushNotification(remotePushNotification: BCUiRemotePushNotification?) = instance.setRemotePushNotification(remotePushNotification)

        fun setUrlScheme(urlScheme: String?) = instance.setUrlScheme(urlScheme)

        fun setSettingsProvider(settingsProvider: BCUiSettingsProvider) = instance.setSettingsProvider(settingsProvider)

        fun setLoadingViewProvider(loadingViewProvider: BCUiLoadingViewProvider) = instance.setLoadingViewProvider(loadingViewProvider)

        fun setCustomLayoutProvider(customLayoutProvider: BCUiCustomLayoutProvider) = instance.setCustomLayoutProvider(customLayoutProvider)

        fun setCustomOnboardingProvider(customOnboardingProvider: BCUiCustomOnboardingProvider) = instance.setCustomOnboardingProvider(customOnboardingProvider)

        fun setSdkHost(sdkHost: String) = instance.setSdkHost(sdkHost)

        fun setDevDebugUrl(url: String?) = instance.setDevDebugUrl(url)

        /**
         * Only the facade has the null default for layoutType; the abstract member requires both
         * arguments.
         */
        fun setRenderType(type: BCUiRenderType, layoutType: BCUiRenderLayoutType? = null) = instance.setRenderType(type, layoutType)

        fun setRendererCustomContent(customContentType: BCUiRendererCustomContentType, content: String) = instance.setRendererCustomContent(customContentType, content)

        fun setUseBiometrics(useBiometrics: Boolean) = instance.setUseBiometrics(useBiometrics)

        fun setPinHandlingMode(pinHandlingMode: BCUiPinHandlingMode) = instance.setPinHandlingMode(pinHandlingMode)
    }

    /**
     * The members below are internal, so code outside this module reaches them only through the
     * companion functions.
     */
    internal abstract val isSdkRegistered: Boolean

    internal abstract suspend fun setupPin(pinCode: String): Boolean

    internal abstract suspend fun unlock(pinCode: String): Boolean

    internal abstract val isSdkUnlocked: Boolean

    internal abstract suspend fun hasOnboardedCards(): Boolean

    /**
     * Returns a non-null String once the implementation's suspend call completes.
     */
    internal abstract suspend fun requestLoyaltyClaimToken(): String

    /**
     * Thrown through the companion's reset, which declares the same exception.
     */
    @Throws(BCTokenException::class)
    internal abstract fun reset()

    internal abstract fun privatraId(): String?

    internal abstract fun openSettings()

    internal abstract fun setLocationProvider(locationProvider: BCUiLocationProvider)

    internal abstract fun setPlaySound(canPlaySound: Boolean)

    internal abstract fun setVibrate(canVibrate: Boolean)

    internal abstract fun setFirebaseToken(token: String?)

    internal abstract fun setRemotePushNotification(remotePushNotification: BCUiRemotePushNotification?)

    internal abstract fun setUrlScheme(urlScheme: String?)

    internal abstract fun setSettingsProvider(settingsProvider: BCUiSettingsProvider)

    internal abstract fun setLoadingViewProvider(loadingViewProvider: BCUiLoadingViewProvider)

    internal abstract fun setCustomLayoutProvider(customLayoutProvider: BCUiCustomLayoutProvider)

    internal abstract fun setCustomOnboardingProvider(customOnboardingProvider: BCUiCustomOnboardingProvider)

    internal abstract fun setSdkHost(sdkHost: String)

    internal abstract fun setDevDebugUrl(url: String?)

    /**
     * A null layoutType is passed straight through to the implementation.
     */
    internal abstract fun setRenderType(type: BCUiRenderType, layoutType: BCUiRenderLayoutType?)

    internal abstract fun setRendererCustomContent(customContentType: BCUiRendererCustomContentType, content: String)

    internal abstract fun setUseBiometrics(useBiometrics: Boolean)

    internal abstract fun setPinHandlingMode(pinHandlingMode: BCUiPinHandlingMode)
}
