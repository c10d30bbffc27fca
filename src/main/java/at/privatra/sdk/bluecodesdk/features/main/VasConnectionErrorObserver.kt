/*
 * Collects the view model's vasConnectionError flow and treats each Unit emission as an event that
 * tells the child VasWebViewFragment to show its connection error.
 */
package at.privatra.sdk.bluecodesdk.features.main

import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.features.webview.vas.VasWebViewFragment
import kotlinx.coroutines.flow.FlowCollector

internal class VasConnectionErrorObserver(private val fragment: MainFragment) {

    suspend fun observe() {
        fragment.viewModel.vasConnectionError.collect(VasConnectionErrorCollector(fragment))
    }

    private class VasConnectionErrorCollector(private val fragment: MainFragment) : FlowCollector<Unit> {

        /**
         * The fragment is looked up on each event, and the cast throws if no VasWebViewFragment
         * sits at vasWebView.
         */
        override suspend fun emit(value: Unit) {
            (fragment.childFragmentManager.findFragmentById(R.id.vasWebView) as VasWebViewFragment).showConnectionError()
        }
    }
}
