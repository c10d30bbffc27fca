/*
 * Shows the messages that a view model's requests ask for, for as long as the suspending
 * subscription is collected.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.message

import at.privatra.sdk.bluecodesdk.presentation.viewservices.ViewRequest

interface MessageService {
    suspend fun subscribeMessageRequests(viewRequest: ViewRequest<MessageRequest>)
}
