/*
 * Describes a bottom sheet showing the BLUEBUY web UI. Title, callbacks and background colour pass
 * straight to BottomSheetModel, which fixes the content type and a visible navigation bar. Since
 * no will-dismiss callback is taken, the base default of null and the 95 percent height apply.
 */
package at.privatra.sdk.bluecodesdk.business.models

import androidx.fragment.app.Fragment

import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebViewFragment
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType
import at.privatra.sdk.bluecodesdk.rust.models.WebViewResourceType

internal class BottomSheetBluebuyModel(
    override val title: String?,
    override val onBottomSheetOpened: () -> Unit,
    override val onBottomSheetPopped: () -> Unit,
    override val onBottomSheetDismissed: () -> Unit,
    override val backgroundColor: Int?,
) : BottomSheetModel(
    title = title,
    contentType = BottomSheetContentType.BLUEBUY,
    onBottomSheetOpened = onBottomSheetOpened,
    onBottomSheetPopped = onBottomSheetPopped,
    onBottomSheetDismissed = onBottomSheetDismissed,
    backgroundColor = backgroundColor,
    isNavigationBarVisible = true,
) {

    /**
     * Each call builds a new Rust web view fragment. The fragment is told which bundled UI to
     * load, together with the optional background colour.
     */
    override fun createFragment(): Fragment = RustWebViewFragment.createInstance()
        .apply {
            loadUI(WebViewResourceType.BLUEBUY, backgroundColor)
        }
}
