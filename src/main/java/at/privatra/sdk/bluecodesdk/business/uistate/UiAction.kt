package at.privatra.sdk.bluecodesdk.business.uistate

import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionRequest
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

/**
 * Every action is emitted through UiStateRepository.uiAction, which keeps no replay, so an action
 * emitted while no view collects it is lost.
 */
internal sealed class UiAction {
    /**
     * Opens a bottom sheet with the given [BottomSheetContentType]. Has lambdas for the view to indicate when the view
     * is ready to be presented, popped to the screen, and when it's dismissed.
     */
    class OnOpenBottomSheet(
        val title: String?,
        val contentType: BottomSheetContentType,
        val onBottomSheetOpened: () -> Unit,
        val onBottomSheetPopped: () -> Unit,
        val onBottomSheetWillDismiss: (() -> Unit)? = null,
        val onBottomSheetDismissed: () -> Unit,
        val customUrl: String? = null,
        val backgroundColor: Int? = null
    ) : UiAction()

    /**
     * Camera variant of OnOpenBottomSheet: scanned code text goes to codeScannedCallback, and
     * there is no will-dismiss hook or custom URL.
     */
    class OnOpenCameraBottomSheet(
        val title: String?,
        val contentType: BottomSheetContentType,
        val onBottomSheetOpened: () -> Unit,
        val onBottomSheetPopped: () -> Unit,
        val onBottomSheetDismissed: () -> Unit,
        val codeScannedCallback: (String) -> Unit,
        val backgroundColor: Int? = null
    ) : UiAction()

    object OnCloseBottomSheet : UiAction()

    class OnPermissionRequest(val request: PermissionRequest) : UiAction()
}
