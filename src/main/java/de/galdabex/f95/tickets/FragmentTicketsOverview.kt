/*
 * Lists the tickets kept on the device in a Groupie list and rebuilds that list whenever the
 * repository's ticket flow emits. render builds the rows in a fixed order. First comes a login
 * prompt when nobody is logged in, then an empty-state row when there are no tickets, then one row
 * holding every match the tickets admit to. A card per ticket follows and, offline, a row per
 * admittance. Matches are read from Realm, and the login state from the stored member on each
 * call. A pull calls reload, which asks the repository to load and only reports failures itself.
 */
package de.galdabex.f95.tickets

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import de.galdabex.f95.ActivityWebView
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.analytics.TicketShopStartLocation
import de.galdabex.f95.bus.EventOpenShop
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.Member
import de.galdabex.f95.database.room.models.TicketAdmittance
import de.galdabex.f95.database.room.views.FullTicket
import de.galdabex.f95.databinding.FragmentTicketsOverviewBinding
import de.galdabex.f95.databinding.ItemFilterMatchBinding
import de.galdabex.f95.databinding.ItemOfflineTicketAdmittanceBinding
import de.galdabex.f95.databinding.ItemTicketBinding
import de.galdabex.f95.databinding.ItemTicketEmptyBinding
import de.galdabex.f95.databinding.ItemTicketFilterBinding
import de.galdabex.f95.databinding.ItemTicketLoginBinding
import de.galdabex.f95.repository.RepositoryTickets
import de.galdabex.f95.tickets.details.ActivityTicketDetails
import de.galdabex.utils.extensions.collectFlowInUi
import de.galdabex.utils.viewbinding.viewBinding
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The member's tickets as stored on the device: a row per match to open its tickets, the
 * tickets themselves and, in offline mode, the admittances; pulling reloads them while logged in.
 */
class FragmentTicketsOverview : Fragment(R.layout.fragment_tickets_overview) {
    private val ui by viewBinding(FragmentTicketsOverviewBinding::bind)
    /**
     * Created with the fragment, not with the view. onViewCreated attaches it to each new
     * recycler, and update diffs against the rows it already holds.
     */
    private val adapter = GroupieAdapter()
    private val repository = RepositoryTickets.INSTANCE

    /**
     * Fixed negative ids keep the single rows apart from match, ticket and admittance ids, so the
     * diff treats each as the same row between renders.
     */
    private class LoginItem : BindableItem<ItemTicketLoginBinding>(-1L) {
        override fun getLayout() = R.layout.item_ticket_login
        override fun initializeViewBinding(view: View) = ItemTicketLoginBinding.bind(view)
        override fun bind(viewBinding: ItemTicketLoginBinding, position: Int) {
            viewBinding.title.setText(R.string.tickets_login_title)
            viewBinding.caption.setText(R.string.tickets_login_caption)
            viewBinding.loginButton.setText(R.string.tickets_login_button)
            // Offline mode is left by clearing the repository's flag rather than by navigating
            // from here.
            viewBinding.loginButton.setOnClickListener { RepositoryTickets.INSTANCE.userSelectedOfflineMode.value = false }
        }
    }

    private class EmptyItem : BindableItem<ItemTicketEmptyBinding>(-2L) {
        override fun getLayout() = R.layout.item_ticket_empty
        override fun initializeViewBinding(view: View) = ItemTicketEmptyBinding.bind(view)
        override fun bind(viewBinding: ItemTicketEmptyBinding, position: Int) {
            viewBinding.preparingTitle.setText(R.string.tickets_empty_title)
            viewBinding.preparingCaption.setText(R.string.tickets_empty_caption)
            viewBinding.preparingImage.setImageResource(R.drawable.image_daily_ticket_fallback)
            viewBinding.root.setOnClickListener {
                Analytics.eventTicketShop(TicketShopStartLocation.EmptyTickets)
                // The shop is opened by posting an event, so the subscriber to EventOpenShop
                // decides how it opens.
                EventBus.getDefault().post(EventOpenShop(it.context.getString(R.string.url_ticket_shop)))
            }
        }
    }

    /**
     * Keyed by match id, so a match that stays in the list keeps its row.
     */
    private class MatchFilterItem(private val match: Match) : BindableItem<ItemFilterMatchBinding>(match.id.toLong()) {
        override fun getLayout() = R.layout.item_filter_match
        override fun initializeViewBinding(view: View) = ItemFilterMatchBinding.bind(view)
        override fun bind(viewBinding: ItemFilterMatchBinding, position: Int) {
            viewBinding.title.text = "${match.teamHome?.shortNameOrName} - ${match.teamAway?.shortNameOrName}"
            Glide.with(viewBinding.logoHome).load(match.teamHome?.logo).into(viewBinding.logoHome)
            Glide.with(viewBinding.logoAway).load(match.teamAway?.logo).into(viewBinding.logoAway)
            viewBinding.root.setOnClickListener {
                Analytics.eventMatchFilterSelected(match.id)
                ActivityTicketDetails.start(it.context, match.id)
            }
        }
    }

    private class MatchesItem(private val matches: List<Match>) : BindableItem<ItemTicketFilterBinding>(-3L) {
        override fun getLayout() = R.layout.item_ticket_filter
        override fun initializeViewBinding(view: View) = ItemTicketFilterBinding.bind(view)
        /**
         * Compares only the ids, in order. With matches 3 and 9 both times the row is not rebound,
         * while a new match or a new order rebinds it.
         */
        override fun hasSameContentAs(other: Item<*>) = other is MatchesItem && other.matches.map { it.id } == matches.map { it.id }
        override fun bind(viewBinding: ItemTicketFilterBinding, position: Int) {
            viewBinding.title.setText(R.string.tickets_matches)
            // A recycled row brings its nested recycler along, so the layout manager and adapter
            // are set only once; later binds just update the inner items.
            if (viewBinding.recycler.layoutManager == null) viewBinding.recycler.layoutManager = LinearLayoutManager(viewBinding.root.context)
            val inner = viewBinding.recycler.adapter as? GroupieAdapter ?: GroupieAdapter().also { viewBinding.recycler.adapter = it }
            inner.update(matches.map(::MatchFilterItem))
        }
    }

    private class TicketItem(private val ticket: FullTicket) : BindableItem<ItemTicketBinding>(ticket.ticket.id.toLong()) {
        override fun getLayout() = R.layout.item_ticket
        override fun initializeViewBinding(view: View) = ItemTicketBinding.bind(view)
        override fun bind(viewBinding: ItemTicketBinding, position: Int) {
            Glide.with(viewBinding.ticket).load(ticket.ticket.ticketFrontImageUrl)
                .placeholder(R.drawable.image_daily_ticket_fallback).into(viewBinding.ticket)
            viewBinding.ticket.contentDescription = ticket.ticket.details.ownerName
            viewBinding.root.setOnClickListener {
                // Opens the match of the first admittance. A ticket without admittances passes -1,
                // which VmActivityTicket reads as all tickets.
                ActivityTicketDetails.start(it.context, ticket.admittances.firstOrNull()?.matchId ?: -1)
            }
        }
    }

    private class AdmittanceItem(private val ticket: FullTicket, private val admittance: TicketAdmittance) :
        BindableItem<ItemOfflineTicketAdmittanceBinding>(100_000L + admittance.id) {
        override fun getLayout() = R.layout.item_offline_ticket_admittance
        override fun initializeViewBinding(view: View) = ItemOfflineTicketAdmittanceBinding.bind(view)
        override fun bind(viewBinding: ItemOfflineTicketAdmittanceBinding, position: Int) {
            viewBinding.teams.text = admittance.eventName
            viewBinding.name.text = ticket.ticket.details.ownerName
            // A missing date leaves the text empty. Otherwise the Instant is shown as
            // day.month.year, hours:minutes in German form.
            viewBinding.date.text = admittance.date?.let { SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMANY).format(Date.from(it)) }
            // Seat parts are joined in their given order, each as title and description, separated
            // by a middle dot.
            viewBinding.seating.text = ticket.orderedLocationDescriptors.joinToString(" · ") { "${it.title} ${it.description}" }
            viewBinding.icon.setImageResource(R.drawable.ic_privatra_logo)
            viewBinding.root.setOnClickListener { ActivityTicketDetails.start(it.context, admittance.matchId) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui.recycler.layoutManager = LinearLayoutManager(requireContext())
        ui.recycler.adapter = adapter
        ui.swiperefresh.setOnRefreshListener { reload() }
        ui.buttonTicketShop.setOnClickListener {
            Analytics.eventTicketShop(TicketShopStartLocation.Tickets)
            EventBus.getDefault().post(EventOpenShop(getString(R.string.url_ticket_shop)))
        }
        ui.buttonTicketManagement.setOnClickListener {
            Analytics.eventOpenTicketManagement()
            ActivityWebView.openWebsite(requireContext(), getString(R.string.tickets_management), getString(R.string.url_ticket_management), false)
        }
        // Every emission of the stored tickets triggers a full render; nothing else fills the
        // list.
        collectFlowInUi(repository.tickets) { render(it) }
    }

    /**
     * Opens and closes the default Realm on each call, so every check reads the current member.
     */
    private fun loggedIn() = Realm.getDefaultInstance().use { Member.getMember(it).loggedIn }

    private fun reload() {
        // Without a login nothing is fetched, so the spinner is stopped at once.
        if (!loggedIn()) {
            ui.swiperefresh.isRefreshing = false
            return
        }
        // The callback is handled as a failure. A successful load reaches render through the
        // tickets flow, which also stops the spinner.
        repository.loadTicketsAsync { e ->
            activity?.runOnUiThread {
                if (view != null) ui.swiperefresh.isRefreshing = false
                Toast.makeText(requireContext(), getString(R.string.error_load_tickets) + "\n" + e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun render(tickets: List<FullTicket>) {
        ui.swiperefresh.isRefreshing = false
        val offline = !loggedIn()
        // Each match counts once, even when several tickets or admittances point to it.
        val matchIds = tickets.flatMap { t -> t.admittances.map { it.matchId } }.distinct()
        // Copies are taken so the matches stay usable after use closes the Realm. Ids with no
        // stored match are dropped.
        val matches = Realm.getDefaultInstance().use { realm ->
            matchIds.mapNotNull { id -> realm.where(Match::class.java).equalTo("id", id).findFirst()?.let(realm::copyFromRealm) }
        }
        val items = mutableListOf<Item<*>>()
        // Offline with two tickets for match 4, the list holds the login prompt, the match row
        // with one match, two ticket cards and two admittance rows. Logged in with no tickets, it
        // holds just the empty row.
        if (offline) items.add(LoginItem())
        if (tickets.isEmpty()) items.add(EmptyItem())
        if (matches.isNotEmpty()) items.add(MatchesItem(matches))
        tickets.forEach { items.add(TicketItem(it)) }
        if (offline) tickets.forEach { t -> t.admittances.forEach { items.add(AdmittanceItem(t, it)) } }
        adapter.update(items)
    }
}
