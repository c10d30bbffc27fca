package at.privatra.sdk.bluecodesdk.features.webview.vas

import kotlinx.coroutines.flow.FlowCollector

/**
 * If a VAS deep link has been triggered, this observer sends it to VAS.
 * */
internal class DeepLinkObserver(private val fragment: VasWebViewFragmentImpl) {

    /**
     * Suspends while collecting. Each emitted deep link is passed to the web view unchanged, in
     * emission order.
     */
    suspend fun observe() {
       fragment.uiStateRepository
           .vasDeepLinkTrigger
           .collect(DeepLinkCollector(fragment))
    }

    private class DeepLinkCollector(
        private val fragment: VasWebViewFragmentImpl,
    )
        : FlowCollector<String> {
        override suspend fun emit(value: String) {
            fragment.binding.webView.sendVasDeepLink(value)
        }
    }
}
