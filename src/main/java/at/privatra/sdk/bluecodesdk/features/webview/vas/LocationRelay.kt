package at.privatra.sdk.bluecodesdk.features.webview.vas

import android.location.Location

/**
 * Emits a received location into the view model's location flow.
 * */
internal class LocationRelay(private val viewModel: VasWebViewViewModel) {

    /**
     * Never suspends, so plain callbacks can call it. A location the flow cannot take at once is
     * not delivered.
     */
    operator fun invoke(location: Location) {
        viewModel.location.tryEmit(location)
    }

}
