package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge

/**
 * One link of the bridge's handler chain. handle answers true when it took the event; mainBridge is the wallet
 * screen's bridge, activityBridge the one that sent the event.
 */
internal interface EventHandler {
    suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean

    fun init(mainBridge: NativeJsBridge) {}

    fun dispose() {}
}
