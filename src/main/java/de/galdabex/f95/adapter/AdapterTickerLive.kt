/*
 * Lists every event of a live ticker in a RecyclerView, with the highest id on top and one row
 * layout for all events. addTickerEvents replaces the whole list rather than appending to it,
 * redraws every row and shows or hides the empty view. Binding hides the kind row and the player
 * and team block when their text is null or empty.
 */
package de.galdabex.f95.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import de.galdabex.f95.database.TickerEvent
import de.galdabex.f95.databinding.ItemTickerLiveEventWithTimeBinding

/**
 * The events of a live ticker, newest first; emptyView shows while there are none.
 */
class AdapterTickerLive(
    private val fragment: Fragment,
    private val glide: RequestManager,
    private val emptyView: TextView,
) : RecyclerView.Adapter<AdapterTickerLive.Holder>() {

    class Holder(val ui: ItemTickerLiveEventWithTimeBinding) : RecyclerView.ViewHolder(ui.root)

    private var events: List<TickerEvent> = emptyList()

    /** Shows the events of a (re)loaded ticker in place of the earlier ones. */
    fun addTickerEvents(tickerEvents: List<TickerEvent>) {
        /**
         * Ordered by descending id, so ids 3, 7, 5 show as 7, 5, 3; unlike the highlights list,
         * nothing is filtered out.
         */
        events = tickerEvents.sortedByDescending { it.id }
        notifyDataSetChanged()
        emptyView.visibility = if (events.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = events.size

    /**
     * Uses the event id, widened to Long, as the row's item id.
     */
    override fun getItemId(position: Int) = events[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemTickerLiveEventWithTimeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val event = events[position]
        holder.ui.tickeritemTime.text = event.minute
        holder.ui.tickeritemKindName.text = event.kindName
        // An event without a kind name loses the whole kind row, not just its text.
        holder.ui.tickeritemKind.visibility = if (event.kindName.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.ui.tickeritemKindIcon.setImageResource(kindIcon(event.kind))
        holder.ui.tickeritemPlayer.text = event.player
        holder.ui.tickeritemTeam.text = event.team
        // Player and team are hidden together when there is no player, even if a team is set.
        holder.ui.tickeritemPlayerTeamContainer.visibility = if (event.player.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.ui.tickeritemText.text = event.text
    }
}
