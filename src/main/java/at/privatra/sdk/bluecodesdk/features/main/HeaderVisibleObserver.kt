/*
 * Collects the view model's headerVisible flow and sets the header container's visibility from
 * each emitted Boolean through toVisibility.
 */
package at.privatra.sdk.bluecodesdk.features.main

import at.privatra.sdk.bluecodesdk.presentation.extensions.toVisibility
import kotlinx.coroutines.flow.FlowCollector

internal class HeaderVisibleObserver(private val fragment: MainFragment) {

    suspend fun observe() {
        // Suspends the calling coroutine for as long as the flow is being collected.
        fragment.viewModel.headerVisible.collect(HeaderVisibleCollector(fragment))
    }

    private class HeaderVisibleCollector(private val fragment: MainFragment) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            fragment.binding.headerContainer.visibility = value.toVisibility()
        }
    }
}
