package at.privatra.sdk.bluecodesdk.features.webview.vas

import kotlinx.coroutines.flow.FlowCollector

/**
 * Sets each card ID emitted by the web repository as the current card ID.
 *
 * */
internal class CardIdObserver(private val fragment: VasWebViewFragmentImpl) {

    suspend fun observe() {
        fragment.webRepository
            .currentCardId
            .collect(CardIdCollector(fragment))
    }

    private class CardIdCollector(
        private val fragment: VasWebViewFragmentImpl
    ) : FlowCollector<String> {

        /**
         * Each emitted ID replaces the fragment's current card ID, so the latest emission wins.
         */
        override suspend fun emit(value: String) {
            fragment.setCurrentCardId(value)
        }
    }
}
