package at.privatra.sdk.bluecodesdk.features.webview.common

/**
 * A web page shown in a bottom sheet: back goes back in the page first.
 */
interface WebNavigable {
    /**
     * True when the page went back, false when it has no history.
     */
    fun navigateBack(): Boolean

    fun load(url: String) {}
}
