/*
 * Sealed base for tracking events. className is BCUiTrackingEvent's own simple name, so every
 * subclass reports that same actionName, matching getActionName().
 */
package at.privatra.sdk.bluecodesdk.public_.models

sealed class BCUiTrackingEvent(type: BCUiEventType): BCUiEvent(type) {

    companion object {
        private val className: String = BCUiTrackingEvent::class.java.simpleName
        fun getActionName(): String = className
    }

    private val eventName: String = className

    override val actionName: String get() = eventName
}
