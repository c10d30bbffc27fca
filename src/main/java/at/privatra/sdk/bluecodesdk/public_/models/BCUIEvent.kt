/*
 * Base type for serializable UI events carried in Intent extras.
 */
package at.privatra.sdk.bluecodesdk.public_.models

import android.content.Intent
import java.io.Serializable

abstract class BCUiEvent(internal val eventType: BCUiEventType = BCUiEventType.INTERNAL): Serializable {

    abstract val actionName: String

    companion object {
        internal const val EXTRAS_KEY = "DATA"
    }
}

/**
 * Returns null when the Intent has no extras or the stored value is not a BCUiEvent.
 */
fun Intent.toBCUiEvent(): BCUiEvent? = extras?.get("DATA") as? BCUiEvent
