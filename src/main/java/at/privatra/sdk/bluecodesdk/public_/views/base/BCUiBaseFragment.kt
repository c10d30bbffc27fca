package at.privatra.sdk.bluecodesdk.public_.views.base

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import java.lang.ref.WeakReference

/**
 * Base of the SDK's screens that a host app shows: the activity they run in is the one the SDK's prompts use.
 */
abstract class BCUiBaseFragment : Fragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? FragmentActivity)?.let { DependencyProvider.activity = WeakReference(it) }
    }
}
