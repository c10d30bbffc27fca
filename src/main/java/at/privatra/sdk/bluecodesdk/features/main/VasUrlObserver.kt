/*
 * Collects the view model's nullable vasUrl flow and drives the child VasWebViewFragment: it loads
 * each non-null URL and unloads on null.
 */
package at.privatra.sdk.bluecodesdk.features.main

import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.features.webview.vas.VasWebViewFragment
import kotlinx.coroutines.flow.FlowCollector

internal class VasUrlObserver(private val fragment: MainFragment) {

    suspend fun observe() {
        fragment.viewModel.vasUrl.collect(VasUrlCollector(fragment))
    }

    private class VasUrlCollector(private val fragment: MainFragment) : FlowCollector<String?> {

        override suspend fun emit(value: String?) {
            // The fragment is looked up again on each emission, and the cast throws if no
            // VasWebViewFragment sits at vasWebView.
            val webView = fragment.childFragmentManager
                .findFragmentById(R.id.vasWebView) as VasWebViewFragment

            if (value != null) {
                webView.load(value)
            } else {
                webView.unload()
            }
        }
    }
}
