/*
 * Extends the shared web view callback with one report of whether resume is allowed.
 */
package at.privatra.sdk.bluecodesdk.features.webview.onboarding

import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewCallback

internal interface OnboardingWebViewCallback: CommonWebViewCallback {

    fun onAllowResume(isResumeAllowed: Boolean)

}
