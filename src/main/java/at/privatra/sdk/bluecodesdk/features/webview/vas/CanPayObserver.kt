/*
 * Forwards each Boolean emitted by the fragment's uiStateRepository.canPayVas flow to the web view
 * through sendCanPay, using a private FlowCollector.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends each emitted can-pay state to VAS.
 * */
internal class CanPayObserver(private val fragment: VasWebViewFragmentImpl) {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun observe() {
        fragment.uiStateRepository
            .canPayVas
            .collect(CanPayCollector(fragment))
    }

    private class CanPayCollector(
        private val fragment: VasWebViewFragmentImpl,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            fragment.binding.webView.sendCanPay(value)
        }
    }
}
