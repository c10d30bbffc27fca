/*
 * Sealed base for scan-screen events, each built with an event type.
 */
package at.privatra.sdk.bluecodesdk.features.scan

import at.privatra.sdk.bluecodesdk.public_.models.BCUiEvent
import at.privatra.sdk.bluecodesdk.public_.models.BCUiEventType

sealed class BCUiScanViewEvent(type: BCUiEventType) : BCUiEvent(type) {
    /**
     * Takes the base class's simple name, so every subclass reports the same action name as the
     * companion.
     */
    override val actionName: String = simpleName

    companion object {
        private val simpleName: String = BCUiScanViewEvent::class.java.simpleName
        val actionName: String
            get() = simpleName
    }
}
