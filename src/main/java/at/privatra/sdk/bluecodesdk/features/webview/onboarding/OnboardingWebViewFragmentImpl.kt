/*
 * Hosts the onboarding web view full-size in a frame, with an optional indeterminate spinner
 * centered on top that hides once the page reports it has loaded. The web view takes its user
 * agent and callback from the view model. The view model's navigation requests are carried out
 * while the view exists. load can be called at any time: the last URL is kept and loaded again
 * whenever a new view is created.
 */
package at.privatra.sdk.bluecodesdk.features.webview.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.NavigationService
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The card onboarding page; a URL loaded before the view exists is loaded once it does.
 */
internal class OnboardingWebViewFragmentImpl : OnboardingWebViewFragment(), KoinComponent {
    private val viewModel: OnboardingWebViewViewModel by viewModel()
    private val navigationService: NavigationService by inject { parametersOf(this) }
    /**
     * Set only between onCreateView and onDestroyView. Null means there is no view, so calls on it
     * are skipped.
     */
    private var webView: OnboardingWebView? = null
    /**
     * Not cleared after loading, so a re-created view loads the last URL passed to load again.
     */
    private var pendingUrl: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val onboardingWebView = OnboardingWebView(context).apply {
            setUserAgent(viewModel.userAgent)
            callback = viewModel.webViewCallback
        }
        webView = onboardingWebView
        return FrameLayout(context).apply {
            addView(onboardingWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            if (isProgressBarEnabled) {
                val progress = ProgressBar(context).apply { isIndeterminate = true }
                addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
                // Nothing sets the spinner visible again, so after the first loaded page it stays
                // hidden for this view.
                onboardingWebView.onPageLoaded = { progress.visibility = View.GONE }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch { navigationService.subscribeNavigation(viewModel.navRequest) }
        // Loads a URL given before the view existed, or reloads the last one for a re-created
        // view.
        pendingUrl?.let { load(it) }
    }

    override fun onDestroyView() {
        // Dropped so the fragment does not hold the destroyed view. Later load calls only store
        // the URL.
        webView = null
        super.onDestroyView()
    }

    override fun load(url: String) {
        pendingUrl = url
        webView?.load(url)
    }

    /**
     * Without a view there is no history, so back is not consumed.
     */
    override fun navigateBack(): Boolean = webView?.navigateBack() ?: false

    companion object {
        fun createInstance(): OnboardingWebViewFragment = OnboardingWebViewFragmentImpl()
    }
}
