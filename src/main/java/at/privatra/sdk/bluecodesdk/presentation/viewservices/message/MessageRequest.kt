package at.privatra.sdk.bluecodesdk.presentation.viewservices.message

import at.privatra.sdk.bluecodesdk.business.models.BCUiDialogModel

/**
 * A message dialog to show.
 */
class MessageRequest(val model: BCUiDialogModel)
