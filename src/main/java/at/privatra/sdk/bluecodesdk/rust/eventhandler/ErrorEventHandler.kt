/*
 * Logs error events from the bridge and claims them as handled; every other event is refused with
 * false.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import timber.log.Timber

internal class ErrorEventHandler : EventHandler {
    override suspend fun handle(mainContext: NativeJsBridge, localContext: NativeJsBridge, event: BridgeEvent): Boolean =
        when (event) {
            is BridgeEvent.Error -> {
                // Nothing is sent back to either bridge.
                Timber.e("Received error: ${event.payload}")
                true
            }

            else -> false
        }
}
