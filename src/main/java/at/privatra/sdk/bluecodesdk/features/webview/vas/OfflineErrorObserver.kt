/*
 * Reacts to the view model's webViewOfflineError flow only while the repository's vasMounted value
 * is true. Emissions that arrive while it is false are dropped, not kept for later.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import kotlinx.coroutines.flow.FlowCollector

internal class OfflineErrorObserver(
    private val fragment: VasWebViewFragmentImpl
) {
    suspend fun observe() {
        fragment.viewModel.webViewOfflineError.collect(
            OfflineErrorReceiver(
                fragment
            )
        )
    }

    private class OfflineErrorReceiver(
        private val fragment: VasWebViewFragmentImpl
    ) : FlowCollector<Boolean> {
        override suspend fun emit(hasOfflineError: Boolean) {
            if (fragment.uiStateRepository.vasMounted.value) {
                // True shows the connection error; false reloads currentUrl so the page can
                // recover, and does nothing when currentUrl is null.
                if (hasOfflineError) {
                    fragment.showConnectionError()
                } else {
                    fragment.currentUrl?.let {
                        fragment.load(it)
                    }
                }
            }
        }
    }
}
