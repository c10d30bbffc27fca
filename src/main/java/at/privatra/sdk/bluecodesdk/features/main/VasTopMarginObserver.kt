/*
 * Collects vasTopMargin and passes each value as the offset of a PeekHeightUpdater, which runs
 * through the fragment view's height extension.
 */
package at.privatra.sdk.bluecodesdk.features.main

import at.privatra.sdk.bluecodesdk.presentation.extensions.height
import kotlinx.coroutines.flow.FlowCollector

internal class VasTopMarginObserver(private val fragment: MainFragment) {

    suspend fun observe() {
        fragment.viewModel.vasTopMargin.collect(VasTopMarginCollector(fragment))
    }

    private class VasTopMarginCollector(private val fragment: MainFragment) : FlowCollector<Int> {

        override suspend fun emit(value: Int) {
            // This is skipped while the view is null. For example, if the updater receives 1000
            // with a margin of 200, the peek height becomes 800.
            fragment.view?.height(PeekHeightUpdater(fragment, value))
        }
    }
}
