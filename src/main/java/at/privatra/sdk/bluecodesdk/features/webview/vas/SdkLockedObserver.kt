package at.privatra.sdk.bluecodesdk.features.webview.vas

import kotlinx.coroutines.flow.FlowCollector

/**
 * If the SDK is locked, this observer sends an SDK-locked message to VAS.
 *
 * */
internal class SdkLockedObserver(private val fragment: VasWebViewFragmentImpl) {

    suspend fun observe() {
        fragment.uiStateRepository
            .vasSDKLockedTrigger
            .collect(SdkLockedCollector(fragment))
    }

    private class SdkLockedCollector(
        private val fragment: VasWebViewFragmentImpl
    ): FlowCollector<Unit> {
        /**
         * The Unit value carries no data. Each emission is one trigger and sends one locked
         * message.
         */
        override suspend fun emit(value: Unit) {
            fragment.binding.webView.sendSdkLocked()
        }
    }
}
