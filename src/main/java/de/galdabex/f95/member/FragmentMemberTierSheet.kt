/*
 * A bottom sheet for member tiers that opens fully expanded, skips the collapsed state and logs a
 * screen view on each resume. The sheet behavior is only obtained once the dialog is shown.
 * Because of that, the scroll listener checks that it exists before switching dragging on or off.
 */
package de.galdabex.f95.member

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.databinding.FragmentMemberTierSheetBinding
import de.galdabex.utils.viewbinding.viewBinding

class FragmentMemberTierSheet : BottomSheetDialogFragment() {
    private val ui by viewBinding(FragmentMemberTierSheetBinding::bind)
    /**
     * Assigned in the dialog's show listener and left unset if the sheet container isn't found, so
     * any reader must check isInitialized first.
     */
    private lateinit var behavior: BottomSheetBehavior<FrameLayout>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_member_tier_sheet, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Runs once the dialog is on screen, when its sheet container is part of the dialog's
        // layout and can be looked up.
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<FrameLayout>(de.galdabex.f95.R.id.design_bottom_sheet)
                    ?: return@setOnShowListener

            behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With collapsing skipped, dragging the sheet down dismisses it instead of stopping at
            // the peek height.
            behavior.skipCollapsed = true
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dragging is allowed while content below can still scroll into view and is turned off
        // once the content reaches its end.
        ui.root.setOnScrollChangeListener { v, _, _, _, _ ->
            if (::behavior.isInitialized) behavior.isDraggable = v.canScrollVertically(1)
        }
    }

    override fun onResume() {
        super.onResume()

        Analytics.eventScreenView("member_tiers")
    }
}
