/*
 * Sets up the wallet screen. On first creation it puts the bridge page, loaded with the view
 * model's resource, into the main container, plus the custom layout provider's header and footer.
 * On every view it turns the VAS container into a bottom sheet and starts the collectors that let
 * the view model drive the screen while the view lives. Sheet state changes flow back to the view
 * model through updateVasHeightByState. Back collapses an expanded sheet first, then tries the VAS
 * page, then the cards page.
 */
package at.privatra.sdk.bluecodesdk.features.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.databinding.BcuiFragmentPrivatraBinding
import at.privatra.sdk.bluecodesdk.features.privatra.BCUiPrivatraViewModel
import at.privatra.sdk.bluecodesdk.features.webview.common.WebNavigable
import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebViewFragment
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.viewservices.brightness.ScreenBrightnessService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.locale.LocaleProvider
import at.privatra.sdk.bluecodesdk.presentation.viewservices.message.MessageService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.statusbar.StatusBarColorManager
import at.privatra.sdk.bluecodesdk.public_.views.privatra.BCUiPrivatraFragment
import at.privatra.sdk.token.BCCardMenuSectionItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The wallet screen: the cards page of the bridge, the host app's header and footer, and the VAS page in a sheet
 * that is dragged up over the cards.
 */
internal class MainFragment : BCUiPrivatraFragment(), KoinComponent {
    val viewModel: MainViewModel by viewModel()
    private val privatraViewModel: BCUiPrivatraViewModel by viewModel()
    private val settingsRepository: SettingsRepository by inject()
    private val providerRepository: ProviderRepository by inject()
    private val navigationService: NavigationService by inject { parametersOf(this) }
    private val messageService: MessageService by inject { parametersOf(this) }
    private val permissionService: PermissionService by inject { parametersOf(this) }
    /**
     * Set by createInstance before the fragment is attached. A fragment re-created by the system
     * gets null here and passes null to initialize.
     */
    private var additionalSettingItems: List<BCCardMenuSectionItem>? = null
    /**
     * lateinit: reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var binding: BcuiFragmentPrivatraBinding
    /**
     * Null until onViewCreated, so every use goes through a safe call.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission launcher has to be registered before the fragment is started.
        privatraViewModel.initPermissionService(permissionService)
        privatraViewModel.initMessageService(messageService)
        privatraViewModel.initialize(additionalSettingItems)
        // Registered on the fragment's lifecycle, not the view's, so these follow start, resume,
        // pause and stop for the whole fragment.
        lifecycle.addObserver(get<StatusBarColorManager> { parametersOf(this) })
        lifecycle.addObserver(get<LocaleProvider> { parametersOf(this) })
        get<ScreenBrightnessService> { parametersOf(requireActivity()) }
        // The flag is set on the activity's window, so while set it blocks screenshots and screen
        // recording for the whole activity, not only this fragment.
        if (!settingsRepository.config.appAllowsScreenshots) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = BcuiFragmentPrivatraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation. After a restore, the fragment manager brings the child fragments
        // back itself, and replacing them would swap the restored instances for new ones.
        if (savedInstanceState == null) {
            val transaction = childFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, RustWebViewFragment.createInstance(true).apply { loadUI(viewModel.resource, null) })
            // A header or footer is placed only when the provider gives one; otherwise that
            // container stays empty.
            providerRepository.getCustomLayoutProvider()?.let { provider ->
                provider.customHeader?.let { transaction.replace(R.id.headerContainer, it) }
                provider.customFooter?.let { transaction.replace(R.id.footerContainer, it) }
            }
            // commitNow runs the transaction at once, so the child fragments exist before the
            // collectors below start.
            transaction.commitNow()
        }
        // Rebuilt on every view creation because the binding is new each time. The callback fires
        // for every state, including dragging and settling, and updateVasHeightByState checks only
        // for EXPANDED.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.vasContainer).apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    updateVasHeightByState()
                }

                // Intermediate slide positions are not needed; only the state matters.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        // A tap toggles the sheet: expanded goes to collapsed, and any other state (collapsed,
        // dragging, settling, half-expanded) goes to expanded.
        binding.dragHandleView.setOnClickListener {
            val expanded = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior?.state = if (expanded) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
        }
        // Each entry is a suspending collector that runs until its flow ends or its scope is
        // cancelled, so each needs its own coroutine. Setting the sheet state from
        // setVasFullscreen fires onStateChanged, which reports the new state back through
        // updateVasHeightByState.
        val observers = listOf<suspend () -> Unit>(
            { HeaderVisibleObserver(this).observe() },
            { FooterVisibleObserver(this).observe() },
            { FooterTopMarginObserver(this).observe() },
            { VasVisibleObserver(this).observe() },
            { VasTopMarginObserver(this).observe() },
            { VasUrlObserver(this).observe() },
            { VasConnectionErrorObserver(this).observe() },
            { navigationService.subscribeNavigation(viewModel.navRequest) },
            { viewModel.setVasFullscreen.collect { bottomSheetBehavior?.state = if (it) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED } },
        )
        // Launched in the view's lifecycle scope, so all collectors stop when the view is
        // destroyed and start again with the next view.
        observers.forEach { observe -> viewLifecycleOwner.lifecycleScope.launch { observe() } }
    }

    /**
     * Tells the VAS page whether its sheet is pulled up over the cards.
     */
    fun updateVasHeightByState() {
        // Any state but EXPANDED, including dragging or settling, counts as not fullscreen, and a
        // null behavior also gives false.
        viewModel.isVasFullscreen(bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onBackPressed(): Boolean {
        // Back on an expanded sheet only collapses it and consumes the event, without touching
        // either page's history.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        val vas = childFragmentManager.findFragmentById(R.id.vasWebView)
        // The VAS page gets back only while its container is visible, and only if it is a
        // WebNavigable that still has history.
        if (binding.vasContainer.visibility == View.VISIBLE && (vas as? WebNavigable)?.navigateBack() == true) return true
        // The cards page comes last. Returning false lets the caller handle back when nothing
        // could go back.
        return (childFragmentManager.findFragmentById(R.id.fragmentContainer) as? WebNavigable)?.navigateBack() == true
    }

    companion object {
        /**
         * Returns the public base type. The list is kept in a field, not in the arguments bundle.
         */
        fun createInstance(additionalSettingItems: List<BCCardMenuSectionItem>?): BCUiPrivatraFragment =
            MainFragment().apply { this.additionalSettingItems = additionalSettingItems }
    }
}
