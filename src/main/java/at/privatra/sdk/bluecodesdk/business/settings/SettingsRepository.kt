/*
 * Declares the settings the SDK reads and writes: values parsed from the configured URL scheme,
 * the UI config with its supported languages, session state such as the card index and mini-app
 * id, the user agent, and a tutorial request.
 */
package at.privatra.sdk.bluecodesdk.business.settings

import androidx.core.os.LocaleListCompat

import at.privatra.sdk.bluecodesdk.business.models.MCommerceData
import at.privatra.sdk.bluecodesdk.public_.models.BCUiConfig
import at.privatra.sdk.bluecodesdk.public_.models.BCUiLanguage
import at.privatra.sdk.token.BCLanguage
import at.privatra.sdk.token.BCTutorial

interface SettingsRepository {

    // URL scheme
    val lookupData: String?
    val promoCode: String?
    val retailer: String?
    val mCommerceData: MCommerceData?
    val loyaltyData: String?
    fun clearUrlScheme()

    // Push notification
    fun clearRemotePushNotification()

    // Config
    var config: BCUiConfig
    val supportedLanguages: List<BCLanguage>

    // Settings
    var currentCardIndex: String
    var miniAppId: String?
    val locales: LocaleListCompat
    val currentLanguage: BCUiLanguage

    // Device info
    val userAgent: String

    var showTutorial: Boolean

    var allowResume: Boolean

    /**
     * Suspends the caller until the tutorial is delivered.
     */
    suspend fun requestTutorial(): BCTutorial

    var devDebugUrl: String?

    val isTestEnvironment: Boolean
}
