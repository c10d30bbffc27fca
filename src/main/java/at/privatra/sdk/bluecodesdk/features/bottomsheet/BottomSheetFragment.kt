package at.privatra.sdk.bluecodesdk.features.bottomsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that shows a stack of fragments.
 */
internal abstract class BottomSheetFragment : BottomSheetDialogFragment() {
    abstract fun popBackStack()

    abstract fun showFragment(clearLastBackStackEntry: Boolean = false)
}
