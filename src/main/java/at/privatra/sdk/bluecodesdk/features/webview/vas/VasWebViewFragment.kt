/*
 * Declares the abstract VAS web view fragment that callers use for loading pages, setting the
 * current card, showing a connection error and watching navigation bar visibility. The companion
 * factory builds a VasWebViewFragmentImpl and returns it typed as this base.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import androidx.fragment.app.Fragment
import at.privatra.sdk.bluecodesdk.features.webview.common.WebNavigable
import kotlinx.coroutines.flow.Flow

/**
 * Public entry for VAS web view fragment
 */
internal abstract class VasWebViewFragment : Fragment(), WebNavigable {
    companion object {
        @JvmSynthetic
        fun createInstance(overlayWebViewOptions: String?, openedFromMainVas: Boolean): VasWebViewFragment {
            // Both arguments are forwarded unchanged and end up in the fragment's argument bundle.
            return VasWebViewFragmentImpl.createInstance(overlayWebViewOptions = overlayWebViewOptions, openedFromMainVas = openedFromMainVas)
        }
    }

    abstract fun setCurrentCardId(cardId: String)
    abstract override fun load(url: String)
    abstract fun showConnectionError()
    abstract fun unload()
    abstract val isNavigationBarVisible: Flow<Boolean>
}
