/*
 * Switches the live tab between two contents: a FragmentTicker child in live_container when the
 * backend reports a running ticker, or otherwise a not-running layout built from the next stored
 * Match. checkIfTickerIsRunning fetches the ticker on the IO dispatcher and passes the result to
 * showTicker or showNotRunning. The not-running layout's pull-to-refresh calls
 * checkIfTickerIsRunning again, so the tab can switch to the ticker once one starts. An exception,
 * a missing body or any response code other than 200 all count as no ticker.
 */
package de.galdabex.f95

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.analytics.TicketShopStartLocation
import de.galdabex.f95.api.APIInterfaceMatches
import de.galdabex.f95.api.Api
import de.galdabex.f95.bus.EventOpenShop
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.Ticker
import de.galdabex.f95.databinding.FragmentTickerNotrunningBinding
import de.galdabex.f95.ticker.FragmentTicker
import io.realm.Realm
import io.realm.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The live tab: the ticker of the match being played, or, while none is, the next match with a
 * countdown and its ticket shop.
 */
class FragmentLive : Fragment(R.layout.fragment_live) {

    companion object {
        @JvmStatic
        fun newInstance() = FragmentLive()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkIfTickerIsRunning(null, true)
    }

    /**
     * Asks the backend for the running ticker and shows it, or the next match. The spinner, if
     * any, stops afterwards.
     */
    fun checkIfTickerIsRunning(refresh: SwipeRefreshLayout?, showLoader: Boolean) {
        refresh?.isRefreshing = showLoader
        // This reads the view owner through its LiveData, so a call made while no view exists
        // launches nothing instead of throwing.
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            val ticker = withContext(Dispatchers.IO) {
                try {
                    val response = Api.getClientWithoutAccessToken().create(APIInterfaceMatches::class.java).getCurrentTicker()
                    // A body is kept only when the code is 200. Any other code gives null, which
                    // leads to the not-running view.
                    response.body()?.takeIf { response.code() == 200 }
                } catch (e: Exception) {
                    Timber.w(e)
                    null
                }
            }
            // The spinner is stopped before the view check because it may belong to the
            // not-running layout passed in, not to this fragment's state.
            refresh?.isRefreshing = false
            if (view == null) return@launch
            if (ticker != null) showTicker(ticker) else showNotRunning()
        }
    }

    private fun showTicker(ticker: Ticker) {
        val shown = childFragmentManager.findFragmentById(R.id.live_container) as? FragmentTicker
        // If a ticker for the same match is already showing, it is left in place, so a refresh
        // does not restart it.
        if (shown?.ticker?.matchId == ticker.matchId) return
        (requireView() as? android.view.ViewGroup)?.removeAllViews()
        childFragmentManager.beginTransaction().replace(R.id.live_container, FragmentTicker.newInstance(ticker)).commitAllowingStateLoss()
    }

    private fun showNotRunning() {
        // Any ticker fragment is removed synchronously first, so no fragment remains in the
        // container while its views are replaced.
        childFragmentManager.findFragmentById(R.id.live_container)?.let {
            childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        val container = requireView() as android.view.ViewGroup
        container.removeAllViews()
        // The layout is attached straight into the root view, which removeAllViews has just
        // emptied.
        val ui = FragmentTickerNotrunningBinding.inflate(layoutInflater, container, true)
        ui.tickerSwiptetorefresh.setOnRefreshListener { checkIfTickerIsRunning(ui.tickerSwiptetorefresh, true) }
        val next = ui.tickerNotrunningHead
        Realm.getDefaultInstance().use { realm ->
            val match = realm.where(Match::class.java).greaterThan("date", Date()).sort("date", Sort.ASCENDING).findFirst()
            if (match == null) {
                next.tickerNextmatchContent.visibility = View.GONE
                next.tickerNextmatchEmptyview.visibility = View.VISIBLE
                return
            }
            next.tickerNextmatchEmptyview.visibility = View.GONE
            next.tickerNextmatchCompetition.text = match.competition?.name
            next.tickerNextmatchRound.text = match.getRoundFromCompetition(requireContext(), match.competition)
            // Both formats use the German locale: the weekday is spelled out, and the literal word
            // Uhr follows the time.
            next.tickerNextmatchDate.text = SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMANY).format(match.date)
            next.tickerNextmatchTime.text = SimpleDateFormat("HH:mm 'Uhr'", Locale.GERMANY).format(match.date)
            next.tickerNextmatchTeamHomeName.text = match.teamHome?.shortNameOrName
            next.tickerNextmatchTeamAwayName.text = match.teamAway?.shortNameOrName
            Glide.with(this).load(match.teamHome?.logo).into(next.tickerNextmatchTeamHome)
            Glide.with(this).load(match.teamAway?.logo).into(next.tickerNextmatchTeamAway)
            // The countdown is computed once, when this view is built. coerceAtLeast(0) keeps a
            // just-passed date from showing negative values. Example: 93,780,000 ms left gives
            // toDays 1, toHours 26 % 24 = 2 and toMinutes 1563 % 60 = 3, shown as 1 day, 2 hours,
            // 3 minutes.
            val left = (match.date.time - System.currentTimeMillis()).coerceAtLeast(0)
            next.tickerNextmatchTimeDays.text = TimeUnit.MILLISECONDS.toDays(left).toString()
            next.tickerNextmatchTimeHours.text = (TimeUnit.MILLISECONDS.toHours(left) % 24).toString()
            next.tickerNextmatchTimeMinute.text = (TimeUnit.MILLISECONDS.toMinutes(left) % 60).toString()
            val shop = match.ticketSaleUrl
            // The buy button appears only when the match has a ticket sale URL.
            next.tickerNextmatchBuy.visibility = if (shop.isNullOrEmpty()) View.GONE else View.VISIBLE
            next.tickerNextmatchBuy.setOnClickListener {
                Analytics.eventTicketShop(TicketShopStartLocation.Ticker)
                // This fragment only posts the shop URL. Whatever subscribes to EventOpenShop on
                // the default bus opens the shop.
                EventBus.getDefault().post(EventOpenShop(shop))
            }
        }
    }
}
