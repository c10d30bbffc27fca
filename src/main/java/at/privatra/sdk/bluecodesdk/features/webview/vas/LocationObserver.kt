/*
 * Pushes each Location emitted by the fragment's viewModel.location flow into the web view through
 * setLocation, using a private FlowCollector.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

/**
 * Observes the current location.
 *
 * */
internal class LocationObserver(private val fragment: VasWebViewFragmentImpl) {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun observe() {
        fragment.viewModel.location.collect(LocationCollector(fragment))
    }

    private class LocationCollector(private val fragment: VasWebViewFragmentImpl) :
        FlowCollector<Location> {

        override suspend fun emit(value: Location) {
            fragment.binding.webView.setLocation(value)
        }
    }
}
