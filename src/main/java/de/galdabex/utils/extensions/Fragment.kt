package de.galdabex.utils.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects flow while the fragment's view is at least in state; it stops with the view.
 */
fun <T> Fragment.collectFlowInUi(
    flow: Flow<T>,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext,
    body: suspend (T) -> Unit,
): Job = viewLifecycleOwner.lifecycleScope.launch(context) {
    viewLifecycleOwner.repeatOnLifecycle(state) {
        flow.collect { body(it) }
    }
}
