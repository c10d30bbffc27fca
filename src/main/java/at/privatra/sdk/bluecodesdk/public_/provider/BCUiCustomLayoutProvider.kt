package at.privatra.sdk.bluecodesdk.public_.provider

import androidx.fragment.app.Fragment

/**
 * The host app's header and footer shown above and below the cards of the wallet screen.
 */
interface BCUiCustomLayoutProvider {
    val customHeader: Fragment?
    val customFooter: Fragment?
}
