/*
 * Collects the view model's footerVisible flow and sets the footer container's visibility from
 * each emitted Boolean through toVisibility.
 */
package at.privatra.sdk.bluecodesdk.features.main

import at.privatra.sdk.bluecodesdk.presentation.extensions.toVisibility
import kotlinx.coroutines.flow.FlowCollector

internal class FooterVisibleObserver(private val fragment: MainFragment) {

    suspend fun observe() {
        // Suspends the calling coroutine for as long as the flow is being collected.
        fragment.viewModel.footerVisible.collect(FooterVisibleCollector(fragment))
    }

    private class FooterVisibleCollector(
        private val fragment: MainFragment,
    ) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            fragment.binding.footerContainer.visibility = value.toVisibility()
        }
    }
}
