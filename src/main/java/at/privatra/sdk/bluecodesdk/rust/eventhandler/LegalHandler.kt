/*
 * Handles only the accept-legal-agreement event: it records acceptance, sends the host config to
 * the main bridge and opens the PIN view, returning false for any other event so it goes unhandled
 * here.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal class LegalHandler(val wrapper: BCWrapper) : EventHandler {
    override suspend fun handle(mainContext: NativeJsBridge, localContext: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.AcceptLegalAgreement) return false

        wrapper.acceptLegal()
        // The config is read after acceptLegal, so it reflects any change that call makes.
        NativeJsBridge.setSdkHostConfig(mainContext.bridge, wrapper.getSdkHostConfig().toJson())
        NativeJsBridge.navigateToPinView(mainContext.bridge)

        return true
    }
}
