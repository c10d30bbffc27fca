/*
 * Shows the highlight events of a ticker in a RecyclerView and picks one of three row layouts from
 * each event's team; a separate empty view is shown or hidden as well. setTickerEvents replaces
 * the list that getItemViewType, onCreateViewHolder and onBindViewHolder all read. The view type
 * chosen for a position decides which binding is inflated. Holder takes the same four views from
 * whichever binding that is, so binding code never needs to know the layout.
 */
package de.galdabex.f95.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.galdabex.f95.R
import de.galdabex.f95.database.TickerEvent
import de.galdabex.f95.databinding.ItemTickerHighlightNeutralBinding
import de.galdabex.f95.databinding.ItemTickerHighlightTeamAwayBinding
import de.galdabex.f95.databinding.ItemTickerHighlightTeamHomeBinding

/** The icon of an event kind. */
@DrawableRes
fun kindIcon(kind: String?): Int = when (kind) {
    "goal" -> R.drawable.ic_event_goal
    "yellow_card" -> R.drawable.ic_event_yellow_card
    "red_card" -> R.drawable.ic_event_red_card
    else -> R.drawable.ic_event_other
}

/**
 * The highlights of a ticker in match order: the home team's on the left, the away team's on the
 * right, others in the middle.
 */
class AdapterTickerHighlights(private val emptyView: TextView) : RecyclerView.Adapter<AdapterTickerHighlights.Holder>() {

    /**
     * Holds the four views that all three layouts share, taken from whichever binding was
     * inflated, so onBindViewHolder treats every view type the same.
     */
    class Holder(val ui: ViewBinding, val time: TextView, val kind: TextView, val icon: ImageView, val player: TextView) :
        RecyclerView.ViewHolder(ui.root)

    private var events: List<TickerEvent> = emptyList()

    fun setTickerEvents(tickerEvents: List<TickerEvent>) {
        /**
         * Keeps only events flagged isHighlight, ordered by ascending id; ids 7, 3, 5 show as 3,
         * 5, 7. The list passed in is left unchanged.
         */
        events = tickerEvents.filter { it.isHighlight }.sortedBy { it.id }
        notifyDataSetChanged()
        /**
         * Runs after the swap, so the empty view follows the filtered list: a ticker that has
         * events but no highlights still shows it.
         */
        emptyView.visibility = if (events.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = events.size

    /**
     * Any team other than exactly home or away, null included, gets type 0, which inflates the
     * neutral middle row.
     */
    override fun getItemViewType(position: Int) = when (events[position].team) {
        "home" -> 1
        "away" -> 2
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> ItemTickerHighlightTeamHomeBinding.inflate(inflater, parent, false)
                .let { Holder(it, it.tickeritemTime, it.tickeritemKindName, it.tickeritemKindIcon, it.tickeritemPlayer) }
            2 -> ItemTickerHighlightTeamAwayBinding.inflate(inflater, parent, false)
                .let { Holder(it, it.tickeritemTime, it.tickeritemKindName, it.tickeritemKindIcon, it.tickeritemPlayer) }
            else -> ItemTickerHighlightNeutralBinding.inflate(inflater, parent, false)
                .let { Holder(it, it.tickeritemTime, it.tickeritemKindName, it.tickeritemKindIcon, it.tickeritemPlayer) }
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val event = events[position]
        holder.time.text = event.minute
        holder.kind.text = event.kindName
        holder.icon.setImageResource(kindIcon(event.kind))
        holder.player.text = event.player
    }
}
