/*
 * Turns a view's window focus, hidden state and lifecycle pause/resume into ViewState updates for
 * that view's id in ViewStateRepository. init must run first, because until it stores the id every
 * callback does nothing. Lifecycle and hidden changes report PAUSED or FOCUSED, while window focus
 * reports FOCUSED or NOT_FOCUSED.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository

class ViewLifecycleObserver(
    private val viewStateRepository: ViewStateRepository
) : DefaultLifecycleObserver {

    /**
     * Taken from the view in init; a view without an id gives View.NO_ID.
     */
    private var viewId: Int? = null

    fun init(view: View) {
        viewId = view.id
        // Each call adds another listener, and every listener reads viewId when it fires, so a
        // later init redirects all of them.
        view.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus ->
            notifyFocusChanged(this, hasFocus)
        }
    }

    /**
     * Hiding counts as PAUSED and showing as FOCUSED, the same states used by onPause and
     * onResume.
     */
    fun onHiddenChanged(hidden: Boolean) {
        viewId?.let {
            if (hidden) {
                viewStateRepository.updateViewState(it, ViewStateRepository.ViewState.PAUSED)
            } else {
                viewStateRepository.updateViewState(it, ViewStateRepository.ViewState.FOCUSED)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        viewId?.let {
            viewStateRepository.updateViewState(it, ViewStateRepository.ViewState.PAUSED)
        }
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewId?.let {
            viewStateRepository.updateViewState(it, ViewStateRepository.ViewState.FOCUSED)
        }
    }

    companion object {
        /**
         * The observer is passed in explicitly because the companion has no instance, and its
         * current viewId is read at call time.
         */
        private fun notifyFocusChanged(observer: ViewLifecycleObserver, hasFocus: Boolean) {
            observer.viewId?.let {
                observer.viewStateRepository.updateViewState(
                    it,
                    if (hasFocus) ViewStateRepository.ViewState.FOCUSED else ViewStateRepository.ViewState.NOT_FOCUSED
                )
            }
        }
    }
}
