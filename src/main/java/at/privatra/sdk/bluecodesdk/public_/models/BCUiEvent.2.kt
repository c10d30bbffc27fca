package at.privatra.sdk.bluecodesdk.public_.models

import java.io.Serializable

/**
 * Defaults to INTERNAL. Subclasses are Serializable, so their fields must serialize too.
 */
abstract class BCUiEvent(internal val eventType: BCUiEventType = BCUiEventType.INTERNAL): Serializable {

    abstract fun getActionName(): String

    companion object {
        internal const val EXTRAS_KEY = "DATA"
    }
}
