/*
 * Opens a link from the page in an external app with an ACTION_VIEW intent.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge

/**
 * Opens a link of the page in the device's browser.
 */
internal class OpenExternalBrowserHandler(private val context: Context) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.OpenExternalBrowser) return false
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an activity, and
            // starting an activity from a non-activity context without it throws.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.externalUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this link.
        }
        // Returns true even when no app could open the link, so the event is not passed on.
        return true
    }
}
