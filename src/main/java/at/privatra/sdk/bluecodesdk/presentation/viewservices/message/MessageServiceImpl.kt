/*
 * Collects message requests and shows each one as a dialog in the fragment's child fragment
 * manager, tagged with the dialog's class name.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.message

import androidx.fragment.app.Fragment
import at.privatra.sdk.bluecodesdk.presentation.viewservices.ViewRequest
import at.privatra.sdk.bluecodesdk.presentation.views.MessageDialog

/**
 * Shows each requested message as a dialog over the fragment.
 */
class MessageServiceImpl(private val fragment: Fragment) : MessageService {
    override suspend fun subscribeMessageRequests(viewRequest: ViewRequest<MessageRequest>) {
        viewRequest.notifications.collect { request ->
            if (fragment.isAdded) {
                MessageDialog.createInstance(request.model).show(fragment.childFragmentManager, MessageDialog::class.java.name)
            }
        }
    }
}
