/*
 * Shows a full-height bottom sheet dialog that hosts a stack of child fragments built by the view
 * model's model, one at a time in the content container, under a toolbar with back and close
 * buttons. onCreate applies the themes and registers the lifecycle observer, onCreateDialog builds
 * the dialog, onCreateView inflates the binding, and onViewCreated binds the view state, showing
 * the first fragment and collecting the navigateBack and dismiss events. The hardware back key and
 * the toolbar back button both pass the topmost child fragment to the view model, which answers
 * through navigateBack or dismiss.
 */
package at.privatra.sdk.bluecodesdk.features.bottomsheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository
import at.privatra.sdk.bluecodesdk.databinding.BcuiFragmentBottomSheetBinding
import at.privatra.sdk.bluecodesdk.features.webview.vas.VasWebViewFragment
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.bluecodesdk.presentation.extensions.height
import at.privatra.sdk.bluecodesdk.presentation.extensions.setBackgroundTint
import at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce.ViewLifecycleObserver

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class BottomSheetFragmentImpl : BottomSheetFragment(), KoinComponent {

    /**
     * The lazy initializer inflates with no parent; onCreateView replaces that binding with one
     * inflated against the real container.
     */
    private var binding by viewLifecycleLazy { BcuiFragmentBottomSheetBinding.inflate(layoutInflater, null, false) }
    private val viewModel by viewModel<BottomSheetViewModel>()
    private val viewStateRepository by inject<ViewStateRepository>()
    private val lifecycleObserver by inject<ViewLifecycleObserver>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.setTheme(R.style.BCUi_Theme)
        // This must run in onCreate, because onCreateDialog reads theme when it builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BCUi_Theme_BottomSheetDialogStyle)

        // The observer is registered here, but it only receives its view later, through init in
        // onViewCreated.
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                // The dialog is not cancelled here. The view model decides what happens, using the
                // last child fragment, or null when there are none.
                viewModel.onBackPressed(childFragmentManager.fragments.lastOrNull())
            }
        }

        dialog.apply {
            // Tapping outside the sheet does nothing. It only closes through the back and close
            // paths, which end in the dismiss event.
            setCanceledOnTouchOutside(false)
            behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Only on reaching the expanded state is the background swapped for one shaped
                    // by the overlay style. requireContext throws IllegalStateException once the
                    // fragment is detached, and that case leaves the background unchanged.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        try {
                            ViewCompat.setBackground(bottomSheet, createMaterialShapeDrawable(bottomSheet))
                        } catch (ignored: IllegalStateException) {
                            // no-op
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // no-op
                }
            })
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BcuiFragmentBottomSheetBinding.inflate(inflater, container, false)

        // Expands the sheet as soon as the dialog shows, so it does not open at peek height.
        dialog?.setOnShowListener { expandOnShow() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleObserver.init(view)
        bindViewState()
    }

    override fun onDestroy() {
        // The view model is told before the superclass tears the fragment down.
        viewModel.onDismissed()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // design_bottom_sheet is the Material dialog's own sheet container, not a view from this
        // fragment's layout.
        val bottomSheetInternal = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheetInternal?.let { sheet ->
            sheet.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from(sheet)
            // The sheet is stretched to match its parent, and its peek height becomes the height
            // this callback reports for the fragment's view.
            view?.height {
                behavior.peekHeight = it.toInt()
                view?.requestLayout()
            }
        }
    }

    override fun popBackStack() {
        // With two entries, one is popped and one stays visible. With one entry, popping would
        // empty the container, so close is requested instead.
        if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStackImmediate()
            viewModel.popBackStack()
        } else {
            viewModel.onClosePressed()
        }
    }

    override fun showFragment(clearLastBackStackEntry: Boolean) {
        if (clearLastBackStackEntry) {
            // This pop is asynchronous, and the view model's stack is trimmed to match. The new
            // fragment then replaces the old top instead of being stacked on it.
            childFragmentManager.popBackStack()
            viewModel.popBackStack()
        }

        viewModel.model?.createFragment()?.let { fragment ->
            // setup back stack entry UI only for the first fragment
            if (childFragmentManager.backStackEntryCount == 0) {
                viewModel.model?.let { model -> binding.toolbar.isVisible = model.isNavigationBarVisible }

                lifecycleScope.launch {
                    (fragment as? VasWebViewFragment)?.isNavigationBarVisible?.collect { isVisible ->
                        binding.toolbar.isVisible = isVisible
                    }
                }
            }
            viewModel.model?.title?.let { binding.title.text = it }

            // Gives only this new fragment's view the view model's content height, then
            // unregisters itself, so later fragments do not trigger it. Passing false limits the
            // callback to direct children.
            childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                    if (f === fragment) {
                        v.layoutParams?.height = viewModel.contentHeight
                        fm.unregisterFragmentLifecycleCallbacks(this)
                    }
                }
            }, false)

            // The entry is named after the fragment's class. commitAllowingStateLoss lets the
            // commit go through even after state has been saved.
            childFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.content, fragment)
                .addToBackStack(fragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }

    private fun bindViewState() {
        viewModel.model?.backgroundColor?.apply {
            binding.root.setBackgroundTint(this)
            binding.contentRoot.setBackgroundTint(this)
        }

        binding.backButton.setOnClickListener { onBackClick() }
        binding.closeButton.setOnClickListener { onCloseClick() }

        // The first fragment is shown as soon as the view is bound.
        showFragment()

        // Each navigateBack event pops one level, or closes when only one level is left.
        lifecycleScope.launch {
            viewModel.navigateBack.collect {
                popBackStack()
            }
        }
        lifecycleScope.launch {
            viewModel.dismiss.collect {
                dismissAllowingStateLoss()
            }
        }

        setupTouchListener()
    }

    private fun expandOnShow() {
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun createMaterialShapeDrawable(bottomSheet: View): MaterialShapeDrawable {
        val shapeAppearanceModel = ShapeAppearanceModel.builder(
            requireContext(),
            0,
            R.style.BCUi_ShapeAppearanceOverlay_BottomSheet
        ).build()

        // The cast assumes the sheet already has a MaterialShapeDrawable. Its fill, tint,
        // elevation and stroke are copied, so only the shape changes.
        val currentMaterialShapeDrawable = bottomSheet.background as MaterialShapeDrawable
        val newMaterialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel).apply {
            initializeElevationOverlay(context)
            fillColor = currentMaterialShapeDrawable.fillColor
            tintList = currentMaterialShapeDrawable.tintList
            elevation = currentMaterialShapeDrawable.elevation
            strokeWidth = currentMaterialShapeDrawable.strokeWidth
            strokeColor = currentMaterialShapeDrawable.strokeColor
        }
        return newMaterialShapeDrawable
    }

    private fun onBackClick() {
        viewModel.onBackPressed(childFragmentManager.fragments.lastOrNull())
    }

    private fun onCloseClick() {
        viewModel.onClosePressed()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // On ACTION_DOWN the parents are asked not to intercept, so gestures inside the content
        // are not taken as sheet drags. This is lifted on ACTION_UP, and every event is consumed
        // after the view handles it.
        binding.content.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            v.onTouchEvent(event)
            true
        }
    }
}
