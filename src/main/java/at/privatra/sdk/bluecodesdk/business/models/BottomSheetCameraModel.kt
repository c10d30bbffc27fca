/*
 * Describes a bottom sheet whose content is the camera scanner. It fixes the content type to
 * CAMERA and keeps the navigation bar visible, passing the other callbacks and colour straight to
 * the base model. Its fragment is built on demand, with the scanned-code callback handed to the
 * scan fragment.
 */
package at.privatra.sdk.bluecodesdk.business.models

import androidx.fragment.app.Fragment
import at.privatra.sdk.bluecodesdk.features.scan.BCUiScanFragment
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

internal class BottomSheetCameraModel(
    override val title: String?,
    val codeScannedCallback: (String) -> Unit,
    override val onBottomSheetOpened: () -> Unit,
    override val onBottomSheetPopped: () -> Unit,
    override val onBottomSheetDismissed: () -> Unit,
    override val backgroundColor: Int?,
) : BottomSheetModel(
    title = title,
    contentType = BottomSheetContentType.CAMERA,
    onBottomSheetOpened = onBottomSheetOpened,
    onBottomSheetPopped = onBottomSheetPopped,
    onBottomSheetDismissed = onBottomSheetDismissed,
    backgroundColor = backgroundColor,
    isNavigationBarVisible = true,
) {
    override fun createFragment(): Fragment = BCUiScanFragment.createInstance(codeScannedCallback)
}
