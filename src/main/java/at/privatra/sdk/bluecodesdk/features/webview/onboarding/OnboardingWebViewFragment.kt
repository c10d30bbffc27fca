/*
 * Base fragment for onboarding web pages: the factory delegates to
 * OnboardingWebViewFragmentImpl.createInstance, subclasses must implement load from WebNavigable,
 * and a flag controls the progress bar.
 */
package at.privatra.sdk.bluecodesdk.features.webview.onboarding

import androidx.fragment.app.Fragment

import at.privatra.sdk.bluecodesdk.features.webview.common.WebNavigable

internal abstract class OnboardingWebViewFragment: Fragment(), WebNavigable {

    companion object {

        fun createInstance(): OnboardingWebViewFragment {
            return OnboardingWebViewFragmentImpl.createInstance()
        }

    }

    abstract override fun load(url: String)

    var isProgressBarEnabled: Boolean = true

}
