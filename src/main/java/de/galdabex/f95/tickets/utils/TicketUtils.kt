/*
 * Helpers for a ticket detail screen that shows QR codes in a ViewPager2. setupUiStateHandling
 * creates one AdapterTicketQrcode, wires it and the arrow buttons through setupPager, and passes
 * each UI state from the flow to a handler supplied by the caller. updateArrowEnabledStatus stores
 * a page position, offers that code's refId to an optional channel and toggles the arrows.
 * setupScrollEventHandler reads refIds from a channel and moves the pager to the matching code.
 * Other helpers fill match text and logos, animate a ribbon and set up a flexbox location list.
 */
package de.galdabex.f95.tickets.utils

import android.content.Context
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.xwray.groupie.GroupieAdapter

import de.galdabex.f95.R
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.Team
import de.galdabex.f95.database.room.models.QrCode
import de.galdabex.f95.database.room.views.FullTicket
import de.galdabex.f95.databinding.IncludeEventBinding
import de.galdabex.f95.tickets.details.AdapterTicketQrcode
import de.galdabex.f95.tickets.details.TicketsDetailUiState
import de.galdabex.utils.extensions.collectFlowInUi
import de.galdabex.utils.extensions.crossfade

import java.time.ZoneId
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

import timber.log.Timber

/**
 * Loads the ribbon drawable with a crossfade and starts the slide animation at once. The image
 * load and the animation run independently.
 */
fun ImageView.startRibbonAnimation() {
    Glide.with(this)
        .load(R.drawable.ic_ribbon)
        .crossfade()
        .into(this)
    startAnimation(
        AnimationUtils.loadAnimation(context, R.anim.anim_ribbon_slide)
    )
}

fun setupPager(
    pager: ViewPager2,
    prev: ImageView,
    next: ImageView,
    adapterTicketQrcode: AdapterTicketQrcode
) {
    pager.adapter = adapterTicketQrcode

    prev.setOnClickListener { pager.setCurrentItem(pager.currentItem - 1, true) }
    next.setOnClickListener { pager.setCurrentItem(pager.currentItem + 1, true) }

    // Both arrows start disabled. They are enabled only when updateArrowEnabledStatus later runs
    // for a position.
    next.isEnabled = false
    prev.isEnabled = false
    Timber.d("DBG: setupPager: prev=${prev.isEnabled}, next=${next.isEnabled}")
    Timber.d("DBG: setupPager: adapter count = ${adapterTicketQrcode.itemCount}, position=0?")
}

fun Fragment.fillBasicMatchData(
    data: Pair<FullTicket?, Match?>,
    startView: TextView,
    nameView: TextView? = null,
    includeEvent: IncludeEventBinding? = null
) {
    // Either half of the pair may be null. With no match or no date, startView keeps its old text.
    data.let { (ticket, match) ->
        match?.date?.let {
            // Gives day.month.year, a comma, hour:minute and the literal "Uhr", in the device's
            // default time zone.
            startView.text = DateTimeFormatter.ofPattern(
                "dd.MM.yyyy',' HH:mm 'Uhr'"
            ).format(it.toInstant().atZone(ZoneId.systemDefault()))
        }

        nameView?.text = ticket?.ticket?.details?.ownerName

        includeEvent?.let { event ->
            fun setup(home: Team, away: Team) {
                Glide.with(this)
                    .load(away.logo)
                    .transform(CircleCrop())
                    .into(event.logoAway)
                Glide.with(this)
                    .load(home.logo)
                    .transform(CircleCrop())
                    .into(event.logoHome)
            }

            if (match != null) {
                // teamHome takes the first slot (title left, logoHome) only when its fortunaFirst
                // flag is set. Otherwise teamAway is shown first.
                val (home, away) = if (match.teamHome.fortunaFirst) {
                    match.teamHome to match.teamAway
                } else {
                    match.teamAway to match.teamHome
                }
                setup(home = home, away = away)

                event.title.text = "${home.shortNameOrName} vs. ${away.shortNameOrName}"
            } else {
                // With no match, the title falls back to the first admittance's event name, or
                // null if there are no admittances.
                event.title.text = ticket?.admittances?.firstOrNull()?.eventName
            }
        }
    }
}

/**
 * The pager's adapter must be an AdapterTicketQrcode, which setupPager installs. Any other adapter
 * makes the cast throw.
 */
fun updateArrowEnabledStatus(
    positionFlow: MutableStateFlow<Int>,
    pager: ViewPager2,
    prev: ImageView,
    next: ImageView,
    position: Int,
    channel: Channel<Int>? = null
) {
    positionFlow.value = position

    (pager.adapter as AdapterTicketQrcode).let {
        // The refId goes to the channel only when the adapter yields an item here. trySend never
        // suspends, and its result is ignored.
        it.getOrNull(position)?.let { current ->
            channel?.trySend(current.refId)
        }

        // For example, with 3 items, position 0 disables prev and position 2 disables next. With 1
        // item, both arrows are disabled.
        prev.isEnabled = position != 0
        next.isEnabled = it.itemCount - 1 != position
    }
}

fun ViewPager2.selectPositionInPager(selector: (QrCode) -> Boolean) {
    (adapter as AdapterTicketQrcode).let {
        val pos = it.findPos(selector)
        // When findPos returns -1 there is no match, so nothing happens. A match jumps without
        // animation.
        if (pos != currentItem && pos != -1) {
            setCurrentItem(pos, false)
        }
    }
}

fun Fragment.setupUiStateHandling(
    pager: ViewPager2,
    flow: Flow<TicketsDetailUiState>,
    nextView: ImageView,
    prevView: ImageView,
    handleUIState: (TicketsDetailUiState, AdapterTicketQrcode) -> Unit
) {
    // This single adapter is shared by the pager and every handleUIState call, so the handler
    // updates exactly what the pager shows.
    val adapterTicketQrcode = AdapterTicketQrcode(this@setupUiStateHandling)
    setupPager(pager, prevView, nextView, adapterTicketQrcode)

    collectFlowInUi(flow) {
        handleUIState(it, adapterTicketQrcode)
    }
}

fun Fragment.setupScrollEventHandler(pager: ViewPager2, channel: Channel<Int>) {
    // Scrollt zum QR-Code, dessen refId über den Channel kommt
    collectFlowInUi(channel.receiveAsFlow(), Lifecycle.State.RESUMED) {
        Timber.d("Something channeled to $it")

        // receiveAsFlow delivers each refId to one collector only, so a second collector on this
        // channel would split the events.
        pager.selectPositionInPager { item ->
            item.refId == it
        }
    }
}

fun RecyclerView.setupLocationRecycler(
    context: Context,
    layoutManagerConfig: (FlexboxLayoutManager) -> Unit = {}
) {
    // Each call installs a new, empty GroupieAdapter, dropping any earlier adapter and its items.
    adapter = GroupieAdapter()

    val modifiedLayoutManager = FlexboxLayoutManager(context)
    // The config runs before the manager is attached, so its settings apply from the first layout.
    layoutManagerConfig(modifiedLayoutManager)
    layoutManager = modifiedLayoutManager

    // Removing the decoration at index 0 keeps repeated calls from stacking dividers. This assumes
    // that slot holds the earlier divider.
    if (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }

    val dividerItemDecoration = FlexboxItemDecoration(context)
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.flex_divider))
    addItemDecoration(dividerItemDecoration)
}
