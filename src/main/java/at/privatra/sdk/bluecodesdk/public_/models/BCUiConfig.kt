/*
 * Gathers the settings for the UI SDK into one data class. Nearly every field has a default:
 * mostly null or false, some true, and PRODUCTION and BCE for the environment and domain. A caller
 * can then pass named arguments for only the values it changes.
 */
package at.privatra.sdk.bluecodesdk.public_.models

import android.location.Location
import at.privatra.sdk.token.BCDomain

/**
 * Configuration object for the UI SDK.
 *
 * Only [supportedLanguages] has no default value.
 */
data class BCUiConfig
/**
 * Four properties are var: sdkHost, hostAppUserId, urlScheme and remotePushNotification. They can
 * be reassigned after construction. The generated equals, hashCode and copy include them, so
 * reassigning one changes how the instance compares and hashes.
 */
constructor(
        val appScheme: String? = null,
        val loyaltyData: BCUiLoyaltyData? = null,
        var sdkHost: String? = null,
        val sdkEnvironment: BCUiEnvironment = BCUiEnvironment.PRODUCTION,
        var hostAppUserId: String? = null,
        val forceDefaultLocation: Boolean = false,
        val defaultLocation: Location? = null,
        val sendNotificationOnPaymentSuccess: Boolean = true,
        var urlScheme: String? = null,
        var remotePushNotification: BCUiRemotePushNotification? = null,
        val supportedLanguages: List<BCUiLanguage>,
        val enableWelcomePage: Boolean = true,
        val welcomePageVideo: String? = null,
        val welcomePagePrimaryColor: Int? = null,
        val welcomePageSecondaryColor: Int? = null,
        val appSupportsDarkMode: Boolean = false,
        val enableTransparentBackground: Boolean = false,
        val enableLegalPage: Boolean = true,
        val appAllowsScreenshots: Boolean = false,
        val disableStatusBarColorOverride: Boolean = false,
        val customTheme: BCUiCustomTheme? = null,
        val domain: BCDomain = BCDomain.BCE,
        val openSettingsOnUnlock: Boolean = false,
        val enableBlueBuy: Boolean = false,
        val customTextJSON: String? = null,
        val extendedCustomTextJSON: String? = null
)
