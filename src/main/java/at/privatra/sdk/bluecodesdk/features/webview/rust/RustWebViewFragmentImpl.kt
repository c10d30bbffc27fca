/*
 * Hosts a RustWebView inside a fragment and connects it to a Koin-provided RustWebViewViewModel.
 * The view is inflated once, and the view model is initialized from the main-view argument. The
 * view model's callback is then handed to the web view, and its event flow is collected into
 * notifyWebView. Each loadUI request is kept as pendingLoad, so a call made before the view exists
 * is replayed when onCreateView inflates it.
 */
package at.privatra.sdk.bluecodesdk.features.webview.rust

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import at.privatra.sdk.bluecodesdk.databinding.BcuiFragmentRustWebviewBinding
import at.privatra.sdk.bluecodesdk.features.webview.common.loadUI
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.rust.models.WebViewResourceType
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

public class RustWebViewFragmentImpl : RustWebViewFragment(), KoinComponent {

    private var binding: BcuiFragmentRustWebviewBinding? = null
    /**
     * Keeps the most recent loadUI arguments so that onCreateView can replay them once the binding
     * exists.
     */
    private var pendingLoad: PendingLoad? = null
    private val viewModel: RustWebViewViewModel by viewModel()

    override fun loadUI(resource: WebViewResourceType, backgroundColor: Int?) {
        pendingLoad = PendingLoad(resource, backgroundColor)
        try {
            // Before onCreateView the binding is null, so the !! throws and the exception is
            // swallowed, leaving only pendingLoad to apply later.
            binding!!.webView.loadUI(
                resource,
                backgroundColor,
                viewModel.isVasFullscreenEnabled(),
                viewModel.hasOfflineCards
            )
        } catch (_: Exception) {
        }
    }

    override fun navigateBack(): Boolean {
        return binding!!.webView.navigateBack()
    }

    override fun notifyWebView(payload: String) {
        binding!!.webView.notifyWebView(payload)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding outlives onDestroyView and is cleared only in onDestroy, so a recreated view
        // reuses the existing web view and its loaded page.
        if (binding == null) {
            binding = BcuiFragmentRustWebviewBinding.inflate(inflater, container, false)
            arguments?.let {
                viewModel.initialize(it.getBoolean("EXTRA_MAIN_VIEW", false))
            }

            binding!!.webView.callback = viewModel.webViewCallback

            lifecycleScope.launch {
                viewModel.onWebViewEvent
                    .collect { notifyWebView(it) }
            }

            pendingLoad?.let { loadUI(it.resource, it.backgroundColor) }
        }
        return binding!!.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    private class PendingLoad(
        val resource: WebViewResourceType,
        val backgroundColor: Int?
    )

    companion object {
        fun createInstance(isMainView: Boolean): RustWebViewFragment {
            return RustWebViewFragmentImpl().apply {
                arguments = Bundle(1).apply {
                    putBoolean("EXTRA_MAIN_VIEW", isMainView)
                }
            }
        }
    }
}
