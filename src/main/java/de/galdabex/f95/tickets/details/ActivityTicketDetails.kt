/*
 * Hosts three swipeable pages for the tickets of one match behind a tab strip. start puts the
 * match id in the intent under the key that VmActivityTicket reads. The pages are created by
 * position, and their titles come from the same list that sets the page count.
 */
package de.galdabex.f95.tickets.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.databinding.ActivityTicketDetailsBinding
import de.galdabex.f95.tickets.details.pages.FragmentParkingTickets
import de.galdabex.f95.tickets.details.pages.FragmentTicketDetails
import de.galdabex.f95.tickets.details.pages.FragmentTrainTickets

/**
 * The tickets of a match, a page each for the entry codes, the transport tickets and parking.
 */
class ActivityTicketDetails : AppCompatActivity() {
    companion object {
        fun start(context: Context, matchId: Int) {
            context.startActivity(Intent(context, ActivityTicketDetails::class.java).putExtra(VmActivityTicket.MATCH_ID, matchId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ui = ActivityTicketDetailsBinding.inflate(layoutInflater)
        setContentView(ui.root)
        setSupportActionBar(ui.appBarLayout.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ui.appBarLayout.toolbarTitle.setText(R.string.menu_ticket)
        val pages = listOf(R.string.tickets_page_ticket, R.string.tickets_page_train, R.string.tickets_page_parking)
        // Only the page on screen is resumed; the others stay started.
        ui.ticketPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            // Any position past 1 gets the parking page, since the count caps positions at 2.
            override fun getItem(position: Int) = when (position) {
                0 -> FragmentTicketDetails()
                1 -> FragmentTrainTickets()
                else -> FragmentParkingTickets()
            }
            override fun getPageTitle(position: Int): CharSequence = getString(pages[position])
        }
        // With the limit equal to the page count every page stays alive, so swiping never rebuilds
        // one.
        ui.ticketPager.offscreenPageLimit = pages.size
        ui.ticketTabs.setViewPager(ui.ticketPager)
        // Logged on each onCreate, recreation included.
        Analytics.eventQrTicketOpen("match")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
