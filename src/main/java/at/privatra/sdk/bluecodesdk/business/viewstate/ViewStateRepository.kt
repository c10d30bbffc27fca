package at.privatra.sdk.bluecodesdk.business.viewstate

import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * This class stores the view states of all views.
 * It offers the information about the overall visibility state of the BCUiSdk that is based on the view states of all views.
 */
class ViewStateRepository(coroutineScope: CoroutineScope) {

    val mainWebViewIsReady: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val viewStates = LinkedHashMap<Int, ViewState>()
    private val viewStateFlows = LinkedHashMap<Int, MutableStateFlow<Boolean>>()
    private val anyVisible = MutableStateFlow(false)
    /**
     * The same instance as anyVisible, so isVisible() reflects every recomputation.
     */
    private val visible: MutableStateFlow<Boolean> = anyVisible

    /**
     * Whether the PIN view has been mounted; a focused view only counts as visible while this is true.
     */
    var pinViewDidMount: Boolean = false
        set(value) {
            field = value
            updateVisibility()
        }

    init {
        // Recomputes visibility once, on the first true; take(1) ends the collection afterwards.
        coroutineScope.launch {
            mainWebViewIsReady
                .filter { isReady -> isReady }
                .take(1)
                .collect(MainWebViewReadyCollector(this@ViewStateRepository))
        }
    }

    private fun updateVisibility() {
        // Only ids that already have a flow from getViewState are recomputed; states of other ids
        // are stored but do not count.
        viewStateFlows.onEach {
            val viewState = viewStates[it.key]
            // Before the main WebView is ready, unknown or PAUSED: hidden. FOCUSED: visible once the
            // PIN view is mounted. RESUMED or NOT_FOCUSED: visible while any view is FOCUSED.
            it.value.value = when {
                !mainWebViewIsReady.value || viewState == null || viewState == ViewState.PAUSED -> {
                    false
                }
                viewState == ViewState.FOCUSED -> {
                    pinViewDidMount
                }
                else -> {
                    viewStates.containsValue(ViewState.FOCUSED)
                }
            }
        }
        // Visible as a whole when at least one tracked view is visible; with no flows this is
        // false.
        anyVisible.value = viewStateFlows.values.map { visibility ->
            visibility.value
        }.contains(true)
    }

    /**
     * Offers the information whether a specific view is visible or not.
     */
    fun getViewState(id: Int): StateFlow<Boolean> {
        // A new flow starts at false and stays so until the next recomputation, even if a state is
        // already stored for this id.
        return viewStateFlows.getOrPut(id) {
            MutableStateFlow(false)
        }.asStateFlow()
    }

    /**
     * Offers the information whether the SDK is visible or not from a high level (PIN or WebView).
     */
    fun isVisible(): StateFlow<Boolean> {
        return visible
    }

    /**
     * Updates the view state from a view.
     */
    fun updateViewState(id: Int, viewState: ViewState) {
        viewStates[id] = viewState
        updateVisibility()
    }

    /**
     * Receives the first ready signal of the main WebView and recomputes the visibility.
     */
    private class MainWebViewReadyCollector(
        private val repository: ViewStateRepository,
    ) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            repository.updateVisibility()
        }
    }

    /**
     * Represents whether a view is RESUMED, FOCUSED, NOT_FOCUSED or PAUSED.
     */
    enum class ViewState {
        RESUMED, FOCUSED, NOT_FOCUSED, PAUSED
    }
}
