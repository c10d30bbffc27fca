/*
 * Loads the tutorial from settings and sends it, followed by its visibility flag, to the main
 * bridge.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import at.privatra.sdk.bluecodesdk.rust.models.Tutorial
import at.privatra.sdk.bluecodesdk.rust.models.toModel
import timber.log.Timber

/**
 * Gives the page the introduction pages, or none when they can't be had.
 */
internal class RequestTutorialDataHandler(
    private val bcWrapper: BCWrapper,
    private val settingsRepository: SettingsRepository,
    private val bridgeEventHandler: BridgeEventHandler,
) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.RequestTutorialData) return false
        val tutorial = try {
            settingsRepository.requestTutorial().toModel()
        } catch (e: Exception) {
            Timber.e(e, "Loading the tutorial failed.")
            // On any load failure the page gets Tutorial.EMPTY, so it still receives a tutorial
            // and then the visibility flag.
            Tutorial.EMPTY
        }
        // Both calls use bridgeEventHandler's main bridge, not the mainBridge parameter and not
        // the activityBridge that asked.
        NativeJsBridge.setTutorial(bridgeEventHandler.mainBridge.bridge, tutorial.toJson())
        NativeJsBridge.setTutorialVisibility(bridgeEventHandler.mainBridge.bridge, settingsRepository.showTutorial)
        return true
    }
}
