/*
 * Collects navigation requests for one fragment and acts on each in order. Bottom sheet requests
 * go through the repository and the fragment's child fragment manager; link, mail, phone and share
 * requests start an activity. The sheet is found by a fixed tag, and showing a new one first
 * dismisses the one already shown.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepository
import at.privatra.sdk.bluecodesdk.features.bottomsheet.BottomSheetFragmentImpl
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

/**
 * Carries out a screen's navigation requests: shows and dismisses the bottom sheet (its model goes through the
 * repository), opens links, mail, phone and the share sheet.
 */
internal class NavigationServiceImpl(
    private val fragment: Fragment,
    private val bottomSheetRepository: BottomSheetRepository,
) : NavigationService {

    override suspend fun subscribeNavigation(flow: Flow<NavigationRequest>) {
        flow.collect { request ->
            when (request) {
                is BottomSheetNavigationRequest -> showBottomSheet(request)
                // Allowing state loss lets the dismissal go through even after the host has saved
                // its state. With no sheet shown, nothing happens.
                DismissBottomSheet -> bottomSheet()?.dismissAllowingStateLoss()
                is ExternalBrowserRequest -> start(Intent(Intent.ACTION_VIEW, Uri.parse(request.url)))
                is MailtoRequest -> start(Intent(Intent.ACTION_SENDTO, Uri.parse(request.url)))
                is PhoneRequest -> start(Intent(Intent.ACTION_DIAL, Uri.parse(request.url)))
                is ShareRequest -> start(Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, request.content), null))
            }
        }
    }

    private fun showBottomSheet(request: BottomSheetNavigationRequest) {
        if (!fragment.isAdded) return
        // Any sheet already shown is dismissed first, so only the new one is left under the tag.
        bottomSheet()?.dismissAllowingStateLoss()
        // The sheet is created without arguments, so its model is passed through the repository.
        bottomSheetRepository.model = request.model
        BottomSheetFragmentImpl().show(fragment.childFragmentManager, TAG)
    }

    private fun bottomSheet(): BottomSheetFragmentImpl? =
        if (fragment.isAdded) fragment.childFragmentManager.findFragmentByTag(TAG) as? BottomSheetFragmentImpl else null

    private fun start(intent: Intent) {
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "No app for ${intent.action}.")
        }
    }

    private companion object {
        const val TAG = "BCUiBottomSheet"
    }
}
