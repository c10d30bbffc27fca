/*
 * Tracks whether the system's default network is up and exposes it two ways: a flow that emits
 * only after the state has been stable for 500 ms, and a string read straight from the raw state.
 * The callback is registered in the constructor, so tracking starts as soon as an instance exists.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce

class AppNetworkObserver(context: Context) {

    private val connectionState = MutableStateFlow(false)
    /**
     * If the network drops and comes back within 500 ms, collectors see only the final true.
     */
    private val debouncedConnectionState: Flow<Boolean> = connectionState.debounce(500)

    init {
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectionState.value = true
            }

            override fun onLost(network: Network) {
                connectionState.value = false
            }
        }

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    val isNetworkConnected: Flow<Boolean>
        get() = debouncedConnectionState

    val networkConnectedDto: String
        get() = if (connectionState.value) "wifi" else "offline"
}
