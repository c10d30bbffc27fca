package at.privatra.sdk.network

import android.content.Context
import android.net.ConnectivityManager

object BCNetworkUtil {

    /**
     * True when the active network is connected.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * True when the active network reports less than 150 kbit/s downstream.
     */
    @JvmStatic
    fun isBadNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.linkDownstreamBandwidthKbps in 1 until 150
    }
}
