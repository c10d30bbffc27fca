/*
 * Answers the web side's card requests by loading offline or online cards from the wrapper and
 * pushing them to the main bridge, together with the saved card index, before navigating to the
 * payment view. Both loads run only while the wrapper reports itself unlocked; otherwise the
 * request is logged and still reported as handled. The last card list is kept between calls and
 * handed to the online fetch. A failed online fetch still navigates, but it signals the failure
 * instead of sending cards.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.CardDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import timber.log.Timber

internal class CardsHandler(
    private val wrapper: BCWrapper,
    private val settingsRepository: SettingsRepository,
    private val uiStateRepository: UiStateRepository,
) : EventHandler {
    /**
     * Latest card list sent to the bridge. It is empty until the first successful load and stays
     * unchanged when a load throws.
     */
    private var cards: List<CardDto> = emptyList()

    override suspend fun handle(mainContext: NativeJsBridge, localContext: NativeJsBridge, event: BridgeEvent): Boolean =
        when (event) {
            is BridgeEvent.RequestOfflineCards -> {
                if (wrapper.isUnlocked()) {
                    cards = wrapper.getOfflineCards()
                    // The index is sent before the cards, and navigation comes last.
                    NativeJsBridge.setCurrentCardIndex(mainContext.bridge, settingsRepository.currentCardIndex)
                    NativeJsBridge.setOfflineCards(mainContext.bridge, cards.toJson())
                    NativeJsBridge.navigateToPaymentView(mainContext.bridge)
                } else {
                    Timber.e("Request offline card was called but sdk is locked.")
                }
                true
            }

            is BridgeEvent.RequestOnlineCards -> {
                if (wrapper.isUnlocked()) {
                    sendOnlineCards(mainContext)
                } else {
                    Timber.e("Request online card was called but sdk is locked.")
                }
                true
            }

            is BridgeEvent.SaveCurrentCardIndex -> {
                // Stored as given, with no range check against the current card list; later card
                // pushes send this value.
                settingsRepository.currentCardIndex = event.payload
                true
            }

            is BridgeEvent.RemoveCard -> {
                // A failed removal is logged, is not reported to the bridge and still counts as handled.
                try {
                    wrapper.removeCard(event.cardId)
                } catch (e: Exception) {
                    Timber.e(e, "Remove card failed.")
                }
                true
            }

            else -> false
        }

    private suspend fun sendOnlineCards(mainContext: NativeJsBridge) {
        try {
            // Passes the previous list, for example the offline cards if those were requested
            // first, or an empty list on the first call.
            cards = wrapper.getOnlineCards(cards)
            NativeJsBridge.setCurrentCardIndex(mainContext.bridge, settingsRepository.currentCardIndex)
            NativeJsBridge.setOnlineCards(mainContext.bridge, cards.toJson())
            NativeJsBridge.setSdkHostConfig(mainContext.bridge, wrapper.getSdkHostConfig().toJson())
            NativeJsBridge.navigateToPaymentView(mainContext.bridge)
            NativeJsBridge.executeDeepLinkIfAny(mainContext.bridge)
            // The extended text is sent only when the wrapper enables it and the config actually
            // holds a JSON string.
            if (wrapper.isExtendedTextProviderEnabled()) {
                settingsRepository.config.extendedCustomTextJSON?.let {
                    NativeJsBridge.setExtendedCustomTextProvider(mainContext.bridge, it)
                }
            }
        } catch (e: Exception) {
            // The fallback repeats the success path's navigation steps but sends no card list, and
            // it tells the bridge the online fetch failed.
            NativeJsBridge.setCurrentCardIndex(mainContext.bridge, settingsRepository.currentCardIndex)
            NativeJsBridge.setSdkHostConfig(mainContext.bridge, wrapper.getSdkHostConfig().toJson())
            NativeJsBridge.navigateToPaymentView(mainContext.bridge)
            NativeJsBridge.executeDeepLinkIfAny(mainContext.bridge)
            NativeJsBridge.failedToFetchOnlineCards(mainContext.bridge)
        }
        // Runs after both the success path and the fallback path.
        uiStateRepository.isVasFullscreenEnabled.value = wrapper.isVasFullscreenEnabled()
    }
}
