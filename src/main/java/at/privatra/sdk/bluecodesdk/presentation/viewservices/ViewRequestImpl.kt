/*
 * Hands raised requests to current collectors. The buffer of eight lets raise return without
 * waiting; with no collector, a request is lost.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices

import kotlinx.coroutines.flow.MutableSharedFlow

class ViewRequestImpl<T> : ViewRequest<T> {
    override val notifications = MutableSharedFlow<T>(extraBufferCapacity = 8)

    suspend fun raise(request: T) {
        notifications.emit(request)
    }
}
