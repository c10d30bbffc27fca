package at.privatra.sdk.bluecodesdk.business.models

import androidx.fragment.app.Fragment

import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

/**
 * Sealed, so every sheet type is a subclass in this package and module. None of the shown
 * subclasses override heightInPercent, so each of them is built at 95.
 */
internal sealed class BottomSheetModel(
    open val title: String?,
    val contentType: BottomSheetContentType,
    /**
     * The desired height in percent of the screen height that the bottom sheet should occupy.
     */
    val heightInPercent: Int = 95,
    open val onBottomSheetOpened: () -> Unit,
    open val onBottomSheetPopped: () -> Unit,
    /**
     * Callback that will be triggered right before the bottom sheet is about to be hidden.
     */
    open val onBottomSheetWillDismiss: (() -> Unit)? = null,
    open val onBottomSheetDismissed: () -> Unit,
    open val backgroundColor: Int?,
    val isNavigationBarVisible: Boolean,
) {

    /**
     * Each shown subclass builds a new fragment on every call.
     */
    abstract fun createFragment(): Fragment
}
