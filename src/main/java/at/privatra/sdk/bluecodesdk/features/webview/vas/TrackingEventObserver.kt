/*
 * Passes each String payload from the view model's sendTrackingEvent flow unchanged to the
 * fragment's web view through sendTrackingEvent. observe suspends until the flow completes or its
 * coroutine is cancelled.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import kotlinx.coroutines.flow.FlowCollector

internal class TrackingEventObserver(
    private val fragment: VasWebViewFragmentImpl
) {
    suspend fun observe() {
        fragment.viewModel.sendTrackingEvent.collect(
            TrackingEventReceiver(
                fragment
            )
        )
    }

    private class TrackingEventReceiver(
        private val fragment: VasWebViewFragmentImpl
    ) : FlowCollector<String> {
        override suspend fun emit(payload: String) {
            fragment.binding.webView.sendTrackingEvent(payload)
        }
    }
}
