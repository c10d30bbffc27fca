/*
 * Lists the navigation requests a view model can raise. The sealed parent makes a when over them
 * exhaustive, and only the bottom sheet request is internal.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation

import at.privatra.sdk.bluecodesdk.business.models.BottomSheetModel

/**
 * Where a screen asks to go.
 */
sealed class NavigationRequest

internal class BottomSheetNavigationRequest(val model: BottomSheetModel) : NavigationRequest()

object DismissBottomSheet : NavigationRequest()

class ExternalBrowserRequest(val url: String) : NavigationRequest()

class MailtoRequest(val url: String) : NavigationRequest()

class PhoneRequest(val url: String) : NavigationRequest()

class ShareRequest(val content: String) : NavigationRequest()
