/*
 * Collects the view model's vasVisible flow and sets the VAS container's visibility from each
 * emitted Boolean through toVisibility.
 */
package at.privatra.sdk.bluecodesdk.features.main

import at.privatra.sdk.bluecodesdk.presentation.extensions.toVisibility
import kotlinx.coroutines.flow.FlowCollector

internal class VasVisibleObserver(private val fragment: MainFragment) {

    suspend fun observe() {
        // Suspends the calling coroutine for as long as the flow is being collected.
        fragment.viewModel.vasVisible.collect(VasVisibleCollector(fragment))
    }

    private class VasVisibleCollector(
        private val fragment: MainFragment,
    ) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            fragment.binding.vasContainer.visibility = value.toVisibility()
        }
    }
}
