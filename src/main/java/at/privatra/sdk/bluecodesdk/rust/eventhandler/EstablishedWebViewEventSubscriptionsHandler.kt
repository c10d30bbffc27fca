/*
 * Pushes the SDK's configuration into a web view bridge once that bridge reports it has
 * established its event subscriptions. The handler sends layout flags, the loading image, texts,
 * unlock state, host config, pending deep link and push data, legal config, network type, the
 * initialised flag and the theme. Most calls target localContext, the bridge that raised the
 * event, while the layout flags go to mainContext. A pending deep link or push notification is
 * cleared from settings as it is forwarded. Legal config is either sent from storage and then
 * refreshed in the background, or loaded before handle returns.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import android.content.Context

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.renderer.RendererRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.presentation.viewservices.network.AppNetworkObserver
import at.privatra.sdk.bluecodesdk.public_.models.toDto
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.didReceiveRemotePushNotification
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.getLegalConfigFailed
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setCustomLayoutProvider
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setCustomLoadingProvider
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setCustomTextProvider
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setCustomTheme
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setDeepLink
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setExtendedCustomTextProvider
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setInitialised
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setLegalConfig
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setNetworkConnectivityType
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setSdkHostConfig
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setSdkUnlocked
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge.Companion.setWelcomeConfig
import at.privatra.sdk.bluecodesdk.rust.dtos.CustomLayoutProviderDto
import at.privatra.sdk.bluecodesdk.rust.dtos.CustomLoadingProviderDto
import at.privatra.sdk.bluecodesdk.rust.dtos.SetDeepLinkDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.encodeImageAtUrlToBase64
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import at.privatra.sdk.bluecodesdk.rust.models.SdkState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class EstablishedWebViewEventSubscriptionsHandler(
    private val wrapper: BCWrapper,
    private val settingsRepository: SettingsRepository,
    private val providerRepository: ProviderRepository,
    private val appNetworkObserver: AppNetworkObserver,
    private val rendererRepository: RendererRepository,
    private val context: Context,
    private val mainCoroutineScope: CoroutineScope
) : EventHandler {
    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent
    ): Boolean {
        if (event is BridgeEvent.EstablishedEventSubscriptions) {
            // True only when the event came from the main bridge itself; the welcome config below
            // is sent only in that case.
            val mainOptIn = mainContext == localContext

            val customLayoutProvider = providerRepository.getCustomLayoutProvider()
            // Sent to the main bridge whatever bridge raised the event; a null provider gives
            // hasHeader and hasFooter both false.
            setCustomLayoutProvider(
                mainContext.bridge,
                CustomLayoutProviderDto(
                    hasHeader = customLayoutProvider?.customHeader != null,
                    hasFooter = customLayoutProvider?.customFooter != null
                ).toJson()
            )

            val loadingImageUrl = providerRepository.getLoadingViewProvider()?.loadingImageUrl
            // runBlocking blocks the current thread until the image is encoded, even though handle
            // is a suspend function; a null URL is passed on as it is.
            val loadingImage =
                runBlocking { context.encodeImageAtUrlToBase64(loadingImageUrl) }
            setCustomLoadingProvider(
                localContext.bridge, CustomLoadingProviderDto(loadingImage).toJson()
            )

            settingsRepository.config.customTextJSON?.let {
                setCustomTextProvider(localContext.bridge, it)
            }

            // Extended texts go out only when the wrapper enables them and the JSON is set.
            if (wrapper.isExtendedTextProviderEnabled()) {
                settingsRepository.config.extendedCustomTextJSON?.let {
                    setExtendedCustomTextProvider(localContext.bridge, it)
                }
            }
            setSdkUnlocked(localContext.bridge, wrapper.isUnlocked())
            setSdkHostConfig(localContext.bridge, wrapper.getSdkHostConfig().toJson())
            if (mainOptIn) {
                setWelcomeConfig(localContext.bridge, wrapper.getWelcomeConfig().toJson())
            }
            // Clearing the scheme before forwarding it means a later event on any bridge no longer
            // finds it, so each pending deep link is delivered once.
            settingsRepository.config.urlScheme?.let {
                settingsRepository.clearUrlScheme()
                setDeepLink(localContext.bridge, SetDeepLinkDto(it, null).toJson())
            }
            // The push notification is consumed the same way as the deep link: cleared, then
            // forwarded once.
            settingsRepository.config.remotePushNotification?.let {
                settingsRepository.clearRemotePushNotification()
                didReceiveRemotePushNotification(localContext.bridge, it.toDto().toJson())
            }
            // When registered, the stored legal config (or a failure signal if none is stored) is
            // sent at once, and a fresh load runs on mainCoroutineScope without delaying the
            // return; its later results follow the stored ones. Otherwise handle suspends until
            // the load finishes.
            if (wrapper.getSdkState() == SdkState.REGISTERED) {
                wrapper.getStoredLegal()
                    ?.let { setLegalConfig(localContext.bridge, it.toJson()) }
                    ?: getLegalConfigFailed(localContext.bridge)
                setSdkHostConfig(localContext.bridge, wrapper.getSdkHostConfig().toJson())
                mainCoroutineScope.launch {
                    sendLegalAndHostConfig(localContext)
                }
            } else {
                sendLegalAndHostConfig(localContext)
            }

            // The initialised flag is sent only after the config calls above it.
            setNetworkConnectivityType(localContext.bridge, appNetworkObserver.networkConnectedDto)
            setInitialised(localContext.bridge, true)
            rendererRepository.setLastUsedRenderType()
            rendererRepository.setLastUsedRendererCustomContent()
            settingsRepository.config.customTheme?.let {
                val customThemeDto = it.toDto(context)
                setCustomTheme(localContext.bridge, customThemeDto.toJson())
            }
            // true reports the event as handled; false below reports that it was not this
            // handler's event type.
            return true
        }
        return false
    }

    /**
     * Loads the legal config, sends it or a failure signal if the load returns null, then sends
     * the host config again after the load.
     */
    private suspend fun sendLegalAndHostConfig(bridge: NativeJsBridge) {
        wrapper.loadLegalConfig()?.let { setLegalConfig(bridge.bridge, it.toJson()) }
            ?: getLegalConfigFailed(bridge.bridge)
        setSdkHostConfig(bridge.bridge, wrapper.getSdkHostConfig().toJson())
    }


}
