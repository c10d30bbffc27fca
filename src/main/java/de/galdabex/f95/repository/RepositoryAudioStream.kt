package de.galdabex.f95.repository

import de.galdabex.f95.api.APIInterfaceAudioStream
import de.galdabex.f95.api.Api
import de.galdabex.f95.bus.EventAudioStreamUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The address of the current live audio stream.
 */
object RepositoryAudioStream {
    /** Posts EventAudioStreamUrl with the stream's address, or null when there is none or on failure. */
    fun loadAudioStreamAsync() {
        GlobalScope.launch(Dispatchers.IO) {
            val url = try {
                Api.getClientWithoutAccessToken().create(APIInterfaceAudioStream::class.java).getAudioStream().body()?.url
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
            EventBus.getDefault().post(EventAudioStreamUrl(url))
        }
    }
}
