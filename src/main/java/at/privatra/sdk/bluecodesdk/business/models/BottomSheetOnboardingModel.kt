/*
 * Models a bottom sheet that loads a given url in an onboarding web view. Besides the shared
 * fields it carries the url and an optional will-dismiss callback, which the base class holds for
 * the sheet host.
 */
package at.privatra.sdk.bluecodesdk.business.models

import androidx.fragment.app.Fragment

import at.privatra.sdk.bluecodesdk.features.webview.onboarding.OnboardingWebViewFragment
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

internal class BottomSheetOnboardingModel(
    override val title: String?,
    val url: String,
    override val onBottomSheetOpened: () -> Unit,
    override val onBottomSheetPopped: () -> Unit,
    override val onBottomSheetWillDismiss: (() -> Unit)?,
    override val onBottomSheetDismissed: () -> Unit,
    override val backgroundColor: Int?,
) : BottomSheetModel(
    title = title,
    contentType = BottomSheetContentType.ONBOARDING,
    onBottomSheetOpened = onBottomSheetOpened,
    onBottomSheetPopped = onBottomSheetPopped,
    onBottomSheetWillDismiss = onBottomSheetWillDismiss,
    onBottomSheetDismissed = onBottomSheetDismissed,
    backgroundColor = backgroundColor,
    isNavigationBarVisible = true,
) {

    /**
     * The url is loaded into each new fragment, so repeated calls give independent fragments for
     * the same page.
     */
    override fun createFragment(): Fragment = OnboardingWebViewFragment.createInstance().apply {
        load(url)
    }
}
