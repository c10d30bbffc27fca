/*
 * Copies each Boolean from the view model's isNavigationBarVisible flow into the fragment's
 * navigationBarVisibleState, so that state follows the flow's latest value. observe keeps
 * suspending while collection runs, so it should be launched in a dedicated coroutine.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import kotlinx.coroutines.flow.FlowCollector

internal class NavigationBarVisibilityObserver(
    private val fragment: VasWebViewFragmentImpl
) {
    suspend fun observe() {
        fragment.viewModel.isNavigationBarVisible.collect(
            NavigationBarVisibilityReceiver(
                fragment
            )
        )
    }

    private class NavigationBarVisibilityReceiver(
        private val fragment: VasWebViewFragmentImpl
    ) : FlowCollector<Boolean> {
        override suspend fun emit(isNavigationBarVisible: Boolean) {
            fragment.navigationBarVisibleState.value = isNavigationBarVisible
        }
    }
}
