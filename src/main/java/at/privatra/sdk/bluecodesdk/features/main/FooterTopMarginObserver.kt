/*
 * Collects the view model's footerTopMargin flow and applies each emitted Int as the footer
 * container's top margin.
 */
package at.privatra.sdk.bluecodesdk.features.main

import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.flow.FlowCollector

internal class FooterTopMarginObserver(private val fragment: MainFragment) {

    suspend fun observe() {
        fragment.viewModel.footerTopMargin.collect(FooterTopMarginCollector(fragment))
    }

    private class FooterTopMarginCollector(
        private val fragment: MainFragment,
    ) : FlowCollector<Int> {

        override suspend fun emit(value: Int) {
            // The cast throws unless footerContainer's parent is a ConstraintLayout.
            val params = fragment.binding.footerContainer.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = value
            // Assigning the params back, rather than only changing them, makes the view lay out
            // again with the new margin.
            fragment.binding.footerContainer.layoutParams = params
        }
    }
}
