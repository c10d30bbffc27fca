/*
 * Backs the settings contract with one config held in a state flow plus plain mutable fields. Most
 * getters derive their value on each read: deep-link values by parsing config.urlScheme as a URI
 * and matching its host, languages and user agent from config parameters, and environment and
 * registration state from the token manager. The config must be set before those getters are read,
 * because reading it while unset throws. Setting allowResume also pushes the value to the main
 * native bridge.
 */
package at.privatra.sdk.bluecodesdk.business.settings

import android.content.Context
import android.net.Uri

import androidx.core.os.LocaleListCompat

import at.privatra.sdk.bluecodesdk.business.models.DeviceInfo
import at.privatra.sdk.bluecodesdk.business.models.MCommerceData
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.public_.models.BCUiConfig
import at.privatra.sdk.bluecodesdk.public_.models.BCUiLanguage
import at.privatra.sdk.bluecodesdk.public_.models.toBCLanguage
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.utils.coroutines.awaitCallback
import at.privatra.sdk.token.BCLanguage
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTutorial

import kotlinx.coroutines.flow.MutableStateFlow

import timber.log.Timber

class SettingsRepositoryImpl(
    private val context: Context,
    private val tokenManager: BCTokenManager,
) : SettingsRepository {

    private val configState: MutableStateFlow<BCUiConfig?> = MutableStateFlow(null)

    override var miniAppId: String? = null

    override var allowResume: Boolean = false
        set(value) {
            // The field is stored first, so the value is kept even when forwarding to the bridge
            // fails.
            field = value
            try {
                // Forward the resume state to the main bridge
                NativeJsBridge.setResumeOnboarding(
                    DependencyProvider.bridgeEventHandler.mainBridge.bridge,
                    value,
                )
            } catch (e: Exception) {
                // A bridge failure is only logged, and the setter returns normally.
                Timber.e(e, "Failed to send resume onboarding state to NativeJsBridge.")
            }
        }

    override var showTutorial: Boolean = false

    /**
     * Empty or blank strings read back as null; for example, "  " returns null.
     */
    override var devDebugUrl: String? = null
        get() = if (field.isNullOrBlank()) null else field

    override var currentCardIndex: String = ""

    override var config: BCUiConfig
        get() = configState.value
            ?: throw Exception(
                "Missing Privatra UI SDK config. Please set config in BCUiSDK.initialize().",
            )
        set(value) {
            configState.value = value
        }

    override fun clearRemotePushNotification() {
        // Mutates the config object in place and throws when no config has been set.
        config.remotePushNotification = null
    }

    override fun clearUrlScheme() {
        config.urlScheme = null
    }

    override val currentLanguage: BCUiLanguage
        get() {
            return try {
                // Upper-cases the first locale's language code and uses it as the enum name, so
                // "de" becomes DE. A code with no matching entry, or a failure while building
                // locales, falls back to EN.
                BCUiLanguage.valueOf(
                    locales[0]?.language?.uppercase() ?: BCLanguage.DEFAULT.name,
                )
            } catch (e: Exception) {
                BCUiLanguage.EN
            }
        }

    /**
     * Passes supportedLanguages to the token manager on every read and returns the list it gives
     * back, so this throws when supportedLanguages is missing.
     */
    override val locales: LocaleListCompat
        get() = tokenManager.setLanguages(supportedLanguages)

    /**
     * Reads configState directly rather than config, so it yields null instead of throwing when no
     * config is set.
     */
    override val loyaltyData: String?
        get() = configState.value?.loyaltyData?.toJsonString()

    override val mCommerceData: MCommerceData?
        get() {
            val uri = config.urlScheme?.let { Uri.parse(it) }
            // Data is returned only when the path or host is request-barcode, or the host is
            // payment-request or vas-request, and only once the SDK is registered. For example, a
            // host of lookup gives null.
            if (uri == null ||
                (
                    uri.path != "request-barcode" &&
                        uri.host != "request-barcode" &&
                        uri.host != "payment-request" &&
                        uri.host != VAS_REQUEST
                    ) ||
                tokenManager.getState() != BCSdkState.SDK_REGISTERED
            ) {
                return null
            }
            return MCommerceData(uri)
        }

    override val supportedLanguages: List<BCLanguage>
        get() {
            // An empty list is treated like a missing one and throws.
            return configState.value?.supportedLanguages
                ?.takeIf { it.isNotEmpty() }
                ?.map { it.toBCLanguage() }
                ?: throw IllegalStateException(
                    "Missing Privatra UI SDK config parameter 'supportedLanguages'. Please set config in BCUiSDK.initialize().",
                )
        }

    override val userAgent: String
        get() {
            val scheme = configState.value?.appScheme
            // Throws IllegalStateException with this message when appScheme or the whole config is
            // absent.
            checkNotNull(scheme) {
                "Missing Privatra UI SDK config parameter 'appScheme'. Please set config in BCUiSDK.initialize()."
            }
            return DeviceInfo.getUserAgent(context, scheme)
        }

    override val isTestEnvironment: Boolean
        get() {
            val environment = tokenManager.getEnvironment()
            // Staging and sandbox count as test environments; any other environment does not.
            return environment == BCTokenManager.Environment.STAGING ||
                environment == BCTokenManager.Environment.SANDBOX
        }

    /**
     * Wraps the callback-based token manager call so it can be awaited as a suspend function.
     */
    override suspend fun requestTutorial(): BCTutorial = awaitCallback { callback ->
        tokenManager.requestTutorial(callback)
    }

    override val lookupData: String?
        get() {
            val deepLinkUri = config.urlScheme?.let { Uri.parse(it) }
            // Only a lookup host yields a value, and a missing data parameter also gives null.
            return if (deepLinkUri?.host == "lookup") {
                deepLinkUri.getQueryParameter("data")
            } else {
                null
            }
        }

    override val promoCode: String?
        get() {
            val deepLinkUri = config.urlScheme?.let { Uri.parse(it) }
            // Same pattern as lookupData, keyed on the promocode host and the code parameter.
            return if (deepLinkUri?.host == "promocode") {
                deepLinkUri.getQueryParameter("code")
            } else {
                null
            }
        }

    override val retailer: String?
        get() {
            val deepLinkUri = config.urlScheme?.let { Uri.parse(it) }
            // Same pattern again, keyed on the retailer host and the retailerId parameter.
            return if (deepLinkUri?.host == "retailer") {
                deepLinkUri.getQueryParameter("retailerId")
            } else {
                null
            }
        }

    companion object {
        /**
         * One of the hosts mCommerceData accepts.
         */
        const val VAS_REQUEST = "vas-request"
    }
}
