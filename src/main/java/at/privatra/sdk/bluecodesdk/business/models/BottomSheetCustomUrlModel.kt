/*
 * Models a bottom sheet that opens an arbitrary customUrl in a VAS web view rather than a bundled
 * Rust UI. Shared fields go to BottomSheetModel with the CUSTOM_URL type.
 */
package at.privatra.sdk.bluecodesdk.business.models

import androidx.fragment.app.Fragment

import at.privatra.sdk.bluecodesdk.features.webview.vas.VasWebViewFragment
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

internal class BottomSheetCustomUrlModel(
    override val title: String?,
    val customUrl: String,
    override val onBottomSheetOpened: () -> Unit,
    override val onBottomSheetPopped: () -> Unit,
    override val onBottomSheetDismissed: () -> Unit,
    override val backgroundColor: Int?,
) : BottomSheetModel(
    title = title,
    contentType = BottomSheetContentType.CUSTOM_URL,
    onBottomSheetOpened = onBottomSheetOpened,
    onBottomSheetPopped = onBottomSheetPopped,
    onBottomSheetDismissed = onBottomSheetDismissed,
    backgroundColor = backgroundColor,
    isNavigationBarVisible = true,
) {

    /**
     * backgroundColor is not handed to this fragment, only to the base class; the fragment loads
     * customUrl directly after creation.
     */
    override fun createFragment(): Fragment = VasWebViewFragment.createInstance(null, true).apply {
        load(customUrl)
    }
}
