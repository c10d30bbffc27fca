/*
 * Loads the line-up picture of one match into an image view and shows or hides the empty text by
 * the result. The match id sits in the arguments, and load builds the URL from it. load runs once
 * when the view is created and again on each pull to refresh. Glide's listener calls show, which
 * also stops the spinner.
 */
package de.galdabex.f95.ticker

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import de.galdabex.f95.R
import de.galdabex.f95.databinding.FragmentTickerLineupBinding
import de.galdabex.utils.viewbinding.viewBinding

/**
 * The line-up of a match as the backend's picture; without one the empty text shows.
 */
class FragmentTickerLineup : Fragment(R.layout.fragment_ticker_lineup) {
    private val ui by viewBinding(FragmentTickerLineupBinding::bind)

    companion object {
        private const val MATCH_ID = "MATCH_ID"

        @JvmStatic
        fun newInstance(matchId: Int) = FragmentTickerLineup().apply { arguments = bundleOf(MATCH_ID to matchId) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui.tickerSwiptetorefresh.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        val url = getString(R.string.url_match_lineup, requireArguments().getInt(MATCH_ID))
        // Both caches are bypassed, so every refresh fetches the picture anew instead of showing
        // an earlier copy.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    show(false)
                    // Returning false lets Glide still update the target itself; the listener only
                    // adds the spinner and empty-text handling, here and on success.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    show(true)
                    return false
                }
            })
            .into(ui.tickerLineupImage)
    }

    private fun show(found: Boolean) {
        // Glide may answer after the view is gone; the binding can't be read then, so the call is
        // dropped.
        if (view == null) return
        ui.tickerSwiptetorefresh.isRefreshing = false
        ui.emptyView.visibility = if (found) View.GONE else View.VISIBLE
    }
}
