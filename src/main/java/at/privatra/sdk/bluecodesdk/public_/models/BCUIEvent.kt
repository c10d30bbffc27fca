package at.privatra.sdk.bluecodesdk.public_.models

import android.content.Intent

/**
 * Null when extras are missing, lack "DATA", or hold a non-BCUiEvent value.
 */
fun Intent.toBCUiEvent(): BCUiEvent? = extras?.get("DATA") as? BCUiEvent
