/*
 * Forwards each Boolean from the view model's sendIsFullscreen flow to the fragment's web view
 * through sendIsFullscreen. observe suspends until the flow completes or its coroutine is
 * cancelled, so it needs its own coroutine.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import kotlinx.coroutines.flow.FlowCollector

internal class FullscreenObserver(
        private val fragment: VasWebViewFragmentImpl
) {
        suspend fun observe() {
                fragment.viewModel.sendIsFullscreen.collect(FullscreenReceiver(fragment))
        }

        private class FullscreenReceiver(
                private val fragment: VasWebViewFragmentImpl
        ) : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                        fragment.binding.webView.sendIsFullscreen(value)
                }
        }
}
