/*
 * Models the bottom sheet for the SETTINGS Rust web UI. Like the onboarding model, it accepts an
 * optional callback run just before the sheet hides. Content type and a visible navigation bar are
 * fixed here.
 */
package at.privatra.sdk.bluecodesdk.business.models

import androidx.fragment.app.Fragment

import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebViewFragment
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType
import at.privatra.sdk.bluecodesdk.rust.models.WebViewResourceType

internal class BottomSheetSettingsModel(
    override val title: String?,
    override val onBottomSheetOpened: () -> Unit,
    override val onBottomSheetPopped: () -> Unit,
    override val onBottomSheetWillDismiss: (() -> Unit)?,
    override val onBottomSheetDismissed: () -> Unit,
    override val backgroundColor: Int?,
) : BottomSheetModel(
    title = title,
    contentType = BottomSheetContentType.SETTINGS,
    onBottomSheetOpened = onBottomSheetOpened,
    onBottomSheetPopped = onBottomSheetPopped,
    onBottomSheetWillDismiss = onBottomSheetWillDismiss,
    onBottomSheetDismissed = onBottomSheetDismissed,
    backgroundColor = backgroundColor,
    isNavigationBarVisible = true,
) {

    /**
     * A new fragment is built per call and loads the bundled settings UI, tinted by the optional
     * background colour.
     */
    override fun createFragment(): Fragment = RustWebViewFragment.createInstance().apply {
        loadUI(WebViewResourceType.SETTINGS, backgroundColor)
    }
}
