/*
 * Models a bottom sheet showing the CUSTOM Rust web UI. It takes the same inputs as the Bluebuy
 * model and differs only in its content type and in the resource handed to loadUI. There is no
 * will-dismiss callback, so the base null default applies.
 */
package at.privatra.sdk.bluecodesdk.business.models

import androidx.fragment.app.Fragment

import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebViewFragment
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType
import at.privatra.sdk.bluecodesdk.rust.models.WebViewResourceType

internal class BottomSheetCustomModel(
    override val title: String?,
    override val onBottomSheetOpened: () -> Unit,
    override val onBottomSheetPopped: () -> Unit,
    override val onBottomSheetDismissed: () -> Unit,
    override val backgroundColor: Int?,
) : BottomSheetModel(
    title = title,
    contentType = BottomSheetContentType.CUSTOM,
    onBottomSheetOpened = onBottomSheetOpened,
    onBottomSheetPopped = onBottomSheetPopped,
    onBottomSheetDismissed = onBottomSheetDismissed,
    backgroundColor = backgroundColor,
    isNavigationBarVisible = true,
) {

    /**
     * Returns a fresh fragment per call; a null backgroundColor is forwarded unchanged to loadUI.
     */
    override fun createFragment(): Fragment = RustWebViewFragment.createInstance().apply {
        loadUI(WebViewResourceType.CUSTOM, backgroundColor)
    }
}
