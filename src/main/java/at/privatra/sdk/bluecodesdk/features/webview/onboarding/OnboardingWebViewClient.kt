package at.privatra.sdk.bluecodesdk.features.webview.onboarding

import android.content.Context
import android.net.Uri

import at.privatra.sdk.bluecodesdk.business.models.BCUiHttpError
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewCallback
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewClient

internal class OnboardingWebViewClient(
    context: Context,
    clearHistory: () -> Unit,
    loadUrl: (url: String) -> Unit,
    goBack: () -> Unit,
    setVisibility: (visibility: Int) -> Unit,
) : CommonWebViewClient(
    context,
    clearHistory,
    loadUrl,
    null,
    goBack,
    setVisibility
) {


    companion object {
        internal const val ALLOW_RESUME = "externalbrowser-allow-resume://"
        internal const val RESUME_NOT_ALLOWED = "externalbrowser://"
    }


    init {
        // returns true when the url was handled here, false to let the web view load it
        customUrlLoading = customUrlLoading@{ url: String ->
            when {
                url.startsWith("privatra://") -> {
                    // close the web view
                    callback?.onClose()
                }
                url.startsWith(ALLOW_RESUME) -> {
                    (callback as? OnboardingWebViewCallback)?.onAllowResume(isResumeAllowed = true)
                    callback?.loadExternalBrowser("https://${url.substring(ALLOW_RESUME.length, url.length)}")
                }
                url.startsWith(RESUME_NOT_ALLOWED) -> {
                    (callback as? OnboardingWebViewCallback)?.onAllowResume(isResumeAllowed = false)
                    callback?.loadExternalBrowser("https://${url.substring(RESUME_NOT_ALLOWED.length, url.length)}")
                }
                // https links to play.google.com fall through to the external browser branch.
                url.startsWith("https://") && Uri.parse(url).host != "play.google.com" -> {
                    // https links to hosts other than play.google.com are loaded inside the web view
                    return@customUrlLoading false
                }
                // http links to play.google.com also fall through and open in the external
                // browser.
                url.startsWith("http://") && Uri.parse(url).host != "play.google.com" -> {
                    // http links are rejected with an error (except play.google.com)
                    callback?.onError(BCUiHttpError)
                }
                else -> {
                    // open all other links in a native external web browser
                    callback?.loadExternalBrowser(url)
                }
            }

            // Every branch except the non-Play https one ends here, so the web view itself never
            // loads those URLs.
            return@customUrlLoading true
        }
    }


}
