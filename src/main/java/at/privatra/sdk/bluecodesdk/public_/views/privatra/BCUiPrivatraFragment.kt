/*
 * Declares the public abstract fragment type whose factory returns a MainFragment, so callers get
 * an instance without naming the concrete class.
 */
package at.privatra.sdk.bluecodesdk.public_.views.privatra

import at.privatra.sdk.bluecodesdk.features.main.MainFragment
import at.privatra.sdk.bluecodesdk.public_.views.base.BCUiBaseFragment
import at.privatra.sdk.token.BCCardMenuSectionItem

abstract class BCUiPrivatraFragment : BCUiBaseFragment() {

    abstract fun onBackPressed(): Boolean

    companion object {
        /**
         * A null list is the default and is passed through unchanged to
         * MainFragment.createInstance.
         */
        fun createInstance(additionalSettingItems: List<BCCardMenuSectionItem>? = null): BCUiPrivatraFragment {
            return MainFragment.createInstance(additionalSettingItems)
        }
    }

}
