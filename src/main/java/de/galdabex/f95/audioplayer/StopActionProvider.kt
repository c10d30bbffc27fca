/*
 * Publishes a "Stop Livestream" custom action through MediaSessionConnector and runs stopImpl
 * whenever a controller triggers that action.
 */
package de.galdabex.f95.audioplayer

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import de.galdabex.f95.R

class StopActionProvider(
    private val stopImpl: StopImpl
) : MediaSessionConnector.CustomActionProvider {
    override fun onCustomAction(
        player: Player,
        action: String,
        extras: Bundle?
    ) {
        // Any other action string is ignored.
        when (action) {
            STOP_ACTION -> stopImpl()
        }
    }

    override fun getCustomAction(player: Player) =
        PlaybackStateCompat.CustomAction.Builder(
            STOP_ACTION,
            "Stop Livestream",
            R.drawable.ic_stop
        ).build()

    companion object {
        // The same string both advertises the action and matches it in onCustomAction, so changing
        // it here changes both sides together.
        const val STOP_ACTION = "com.google.android.exoplayer.stop"
    }
}
