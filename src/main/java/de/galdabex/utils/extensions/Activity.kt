/*
 * Starts a coroutine in the activity's lifecycleScope that collects flow each time the activity
 * reaches state and cancels the collection when it drops below it. For example, with STARTED it
 * stops in onStop and starts again in onStart. Cancelling the returned Job ends the whole loop.
 */
package de.galdabex.utils.extensions

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects flow while the activity is at least in state, on the main thread.
 */
fun <T> ComponentActivity.collectFlowInUi(
    flow: Flow<T>,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext,
    body: suspend (T) -> Unit,
): Job = lifecycleScope.launch(context) {
    repeatOnLifecycle(state) {
        flow.collect { body(it) }
    }
}
