package at.privatra.sdk.bluecodesdk.presentation.viewservices

import kotlinx.coroutines.flow.Flow

/**
 * Requests a view model raises for the screen to carry out, e.g. ask for a permission or show a message.
 */
interface ViewRequest<T> {
    val notifications: Flow<T>
}
