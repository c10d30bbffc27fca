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

    /**
     * Reads the flag from arguments when the view model is first created. It falls back to false
     * if no arguments were set.
     */
    private val viewModel: VasWebViewViewModel by viewModel {
        parametersOf(arguments?.getBoolean(EXTRA_OPENED_FROM_MAIN_VAS) ?: false)
    }

    private val webRepository: WebRepository by inject()
    private val uiStateRepository: UiStateRepository by inject()
    private lateinit var binding: BcuiFragmentVasWebviewBinding

    private val navigationService : NavigationService by inject { parametersOf(this) }

    /**
     * Kept so that a URL passed to load before the view exists is loaded again in onViewCreated.
     */
    var currentUrl: String? = null

    private val navigationBarVisibleState = MutableStateFlow(true)
    override val isNavigationBarVisible: Flow<Boolean> = navigationBarVisibleState

    override fun navigateBack(): Boolean {
        return binding.webView.navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs in the view model's scope rather than the fragment's, so the subscription lasts as
        // long as the view model.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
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
        // Must run before getOverlayWebViewOptions below, which reads the value this stores.
        arguments?.let { bindData(it, viewModel) }

        lifecycleScope.launch {
            NavigationBarVisibilityObserver()
        }

        binding.webView.setUserAgent(viewModel.getUserAgent())
        binding.webView.setCallback(viewModel.webViewCallback)


        lifecycleScope.launch {
            LocationObserver()
        }

        binding.webView.setOnPageLoaded(MainVasLoadAction(this))

        lifecycleScope.launch {
            CanPayObserver()
        }

        lifecycleScope.launch {
            SdkLockedObserver()
        }

        lifecycleScope.launch {
            DeepLinkObserver()
        }

        viewModel.getOverlayWebViewOptions()?.let { binding.webView.setOverlayWebViewOptions(it) }

        // Loads again any URL that load received while binding was not yet initialized.
        currentUrl?.let { load(it) }

        lifecycleScope.launch { CardIdObserver() }

        lifecycleScope.launch {
            OfflineErrorObserver()
        }

        lifecycleScope.launch {
            TrackingEventObserver()
        }
        lifecycleScope.launch { FullscreenObserver() }
    }

    override fun setCurrentCardId(cardId: String) {
        // Binding is lateinit, so before onCreateView this throws and the card id is dropped.
        try {
            binding.webView.setCurrentCardId(cardId)
        } catch (e: Exception) {
            // probably situation on app start with no cached view, ignore
        }
    }

    override fun load(url: String) {
        // Stored before the try, so the URL survives even when the view is not ready and load
        // fails.
        currentUrl = url
        try {
            // Clears the local mode that showConnectionError turns on, so the remote URL is
            // loaded.
            binding.webView.setLoadLocal(false)
            binding.webView.load(url)
        } catch (e: Exception) {
            // probably situation on app start with no cached view, ignore
        }
    }

    override fun showConnectionError() {
        try {
            binding.webView.setLoadLocal(true)
            binding.webView.loadUI(
                resourceType = WebViewResourceType.DISCONNECTED,
                urlArguments = null,
                isVasFullscreenEnabled = viewModel.isVasFullscreenEnabled,
                hasOfflineCards = viewModel.hasOfflineCards
            )
        } catch (e: Exception) {
            // probably situation on app start with no cached view, ignore
        }
    }

    override fun unload() {
        // Requires the view to exist. Unlike load, this call is not wrapped in a try.
        binding.webView.unload()
    }

    companion object {
        private fun bindData(
            data: Bundle,
            viewModel: VasWebViewViewModel
        ) {
            // Stores null when the options were not passed.
            viewModel.setOverlayWebViewOptions(data.getString(EXTRA_OVERLAY_WEB_VIEW_OPTIONS))
        }

        @JvmSynthetic
        fun createInstance(overlayWebViewOptions: String?, openedFromMainVas: Boolean) =
            VasWebViewFragmentImpl().apply {
                // The capacity of 2 matches the two entries put below.
                arguments = Bundle(2).apply {
                    putString(EXTRA_OVERLAY_WEB_VIEW_OPTIONS, overlayWebViewOptions)
                    putBoolean(EXTRA_OPENED_FROM_MAIN_VAS, openedFromMainVas)
                }
            }
    }

}
