package at.privatra.sdk.bluecodesdk.features.webview.vas

/**
 * Called when the main VAS has loaded.
 * */
internal class MainVasLoadAction(private val fragment: VasWebViewFragmentImpl) {

    /**
     * Runs after the main VAS loads. Location is requested before the load is reported.
     */
    operator fun invoke() {
        fragment.viewModel.requestLocationForMainVas()
        fragment.viewModel.mainVasDidLoad()
    }
}
