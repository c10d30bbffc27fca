/*
 * Hosts the VAS web view inside a fragment and connects it to a Koin-provided view model and
 * repositories. The arguments from createInstance carry the overlay options and the
 * opened-from-main-VAS flag. The flag is used when the view model is built, and the options are
 * copied into the view model when the view is created. onViewCreated configures the web view,
 * starts a set of observer classes in the lifecycle scope, each given this fragment, and then
 * replays the last requested URL. Public calls such as load and setCurrentCardId may arrive before
 * a view exists, so most of them tolerate a missing binding.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.bluecodesdk.business.token.WebRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.databinding.BcuiFragmentVasWebviewBinding
import at.privatra.sdk.bluecodesdk.features.webview.common.loadUI
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.bluecodesdk.rust.models.WebViewResourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Fragment responsible for constructing vas webview
 */
internal class VasWebViewFragmentImpl : VasWebViewFragment(), KoinComponent {

    val viewModel: VasWebViewViewModel by viewModel {
        // Falls back to false when the fragment was created without arguments.
        parametersOf(arguments?.getBoolean(EXTRA_OPENED_FROM_MAIN_VAS) ?: false)
    }

    val webRepository: WebRepository by inject()
    val uiStateRepository: UiStateRepository by inject()
    lateinit var binding: BcuiFragmentVasWebviewBinding

    /**
     * The fragment itself is passed as a Koin parameter when the service is resolved.
     */
    private val navigationService : NavigationService by inject { parametersOf(this) }

    /**
     * Keeps the last URL given to load so it can be loaded again once a view exists.
     */
    var currentUrl: String? = null

    /**
     * Starts as visible until an observer publishes otherwise.
     */
    val navigationBarVisibleState = MutableStateFlow(true)
    override val isNavigationBarVisible: Flow<Boolean> = navigationBarVisibleState

    override fun navigateBack(): Boolean {
        return binding.webView.navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs in the fragment's scope, so the subscription lasts as long as the fragment.
        lifecycleScope.launch(Dispatchers.Main) {
            // The launch is dispatched rather than run inline, so this subscription starts after
            // onCreate returns.
            navigationService.subscribeNavigation(viewModel.navRequest)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BcuiFragmentVasWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the overlay options are read further down in this method.
        arguments?.let { bindData(it, viewModel) }

        lifecycleScope.launch {
            NavigationBarVisibilityObserver(this@VasWebViewFragmentImpl).observe()
        }

        // The user agent and callback are set before the replayed load below, so that first
        // request already uses them.
        binding.webView.setUserAgent(viewModel.userAgent)
        binding.webView.callback = viewModel.webViewCallback


        lifecycleScope.launch {
            LocationObserver(this@VasWebViewFragmentImpl).observe()
        }

        // Runs a new MainVasLoadAction for this fragment every time the web view reports a loaded
        // page.
        binding.webView.onPageLoaded = { MainVasLoadAction(this)() }

        lifecycleScope.launch {
            CanPayObserver(this@VasWebViewFragmentImpl).observe()
        }

        lifecycleScope.launch {
            SdkLockedObserver(this@VasWebViewFragmentImpl).observe()
        }

        lifecycleScope.launch {
            DeepLinkObserver(this@VasWebViewFragmentImpl).observe()
        }

        viewModel.overlayWebViewOptions?.let { binding.webView.setOverlayWebViewOptions(it) }

        // On first creation this is null. After the view is recreated it reloads the URL requested
        // before.
        currentUrl?.let { load(it) }

        lifecycleScope.launch { CardIdObserver(this@VasWebViewFragmentImpl).observe() }

        lifecycleScope.launch {
            OfflineErrorObserver(this@VasWebViewFragmentImpl).observe()
        }

        lifecycleScope.launch {
            TrackingEventObserver(this@VasWebViewFragmentImpl).observe()
        }
        lifecycleScope.launch { FullscreenObserver(this@VasWebViewFragmentImpl).observe() }
    }

    override fun setCurrentCardId(cardId: String) {
        try {
            // binding is lateinit, so before onCreateView this throws and the card id is dropped.
            binding.webView.setCurrentCardId(cardId)
        } catch (e: Exception) {
            // probably situation on app start with no cached view, ignore
        }
    }

    override fun load(url: String) {
        // Stored before the try, so a URL requested while no view exists is still loaded later by
        // onViewCreated.
        currentUrl = url
        try {
            // Switches the web view from local content back to remote content, reversing
            // showConnectionError.
            binding.webView.loadLocal = false
            binding.webView.load(url)
        } catch (e: Exception) {
            // probably situation on app start with no cached view, ignore
        }
    }

    override fun showConnectionError() {
        try {
            // Marks the web view as showing local content, then renders the bundled DISCONNECTED
            // resource.
            binding.webView.loadLocal = true
            binding.webView.loadUI(
                resource = WebViewResourceType.DISCONNECTED,
                backgroundColor = null,
                isVasFullscreenEnabled = viewModel.isVasFullscreenEnabled(),
                hasOfflineCards = viewModel.hasOfflineCards
            )
        } catch (e: Exception) {
            // probably situation on app start with no cached view, ignore
        }
    }

    override fun unload() {
        // Not guarded by try, so this needs the view to have been created already.
        binding.webView.unload()
    }

    companion object {
        private const val EXTRA_OVERLAY_WEB_VIEW_OPTIONS = "EXTRA_OVERLAY_WEB_VIEW_OPTIONS"
        private const val EXTRA_OPENED_FROM_MAIN_VAS = "EXTRA_OPENED_FROM_MAIN_VAS"

        private fun bindData(
            data: Bundle,
            viewModel: VasWebViewViewModel
        ) {
            // Yields null when the bundle holds no options.
            viewModel.overlayWebViewOptions = data.getString(EXTRA_OVERLAY_WEB_VIEW_OPTIONS)
        }

        @JvmSynthetic
        fun createInstance(overlayWebViewOptions: String?, openedFromMainVas: Boolean) =
            VasWebViewFragmentImpl().apply {
                // The capacity of 2 matches the two entries written here.
                arguments = Bundle(2).apply {
                    putString(EXTRA_OVERLAY_WEB_VIEW_OPTIONS, overlayWebViewOptions)
                    putBoolean(EXTRA_OPENED_FROM_MAIN_VAS, openedFromMainVas)
                }
            }
    }

}
