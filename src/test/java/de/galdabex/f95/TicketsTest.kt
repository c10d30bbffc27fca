/*
 * Robolectric tests of the ticket screens and storage: the overview tab online and offline, the
 * detail pages of one match, the preload of code images through WorkManager, and the move of
 * tickets stored in Realm into Room. loadTickets prepares the data for most tests and waits at
 * each step, because the loads finish in the background. tabShowing builds the tickets fragment in
 * a fresh activity and returns the child it places in R.id.container, which tab casts to the
 * overview.
 */
package de.galdabex.f95

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.xwray.groupie.GroupieAdapter
import de.galdabex.f95.database.RealmMigration
import de.galdabex.f95.database.room.F95Database
import de.galdabex.f95.repository.RepositoryMatches
import de.galdabex.f95.repository.RepositoryMember
import de.galdabex.f95.repository.RepositoryTickets
import de.galdabex.f95.tickets.FragmentTickets
import de.galdabex.f95.tickets.FragmentTicketsOverview
import de.galdabex.f95.tickets.details.ActivityTicketDetails
import de.galdabex.f95.tickets.details.VmActivityTicket
import de.galdabex.f95.work.QrWorkManagerPreloader
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

@RunWith(RobolectricTestRunner::class)
class TicketsTest {
    @get:Rule
    val host = TestHost()

    /**
     * Logs in, loads the matches into Realm and waits for all three, then loads the tickets into
     * Room. A failure reported to the callback only ends the second wait early; the tests' own
     * checks then fail.
     */
    private fun loadTickets() {
        runBlocking { RepositoryMember.login("fan@example.org", "fortuna95") }
        RepositoryMatches.loadMatches(RuntimeEnvironment.getApplication(), null)
        waitUntil { Realm.getDefaultInstance().use { it.where(de.galdabex.f95.database.Match::class.java).count() } == 3L }
        var failed: Throwable? = null
        RepositoryTickets.INSTANCE.loadTicketsAsync { failed = it }
        waitUntil { failed != null || runBlocking { F95Database.getDatabase().ticketDao().allFullTickets() }.size == 3 }
    }

    private fun tab(): FragmentTicketsOverview = tabShowing() as FragmentTicketsOverview

    private fun tabShowing(): androidx.fragment.app.Fragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tickets = FragmentTickets.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tickets).commitNow()
        // The tickets fragment puts its child into R.id.container after it starts, so the helper
        // waits for it.
        waitUntil { tickets.childFragmentManager.findFragmentById(R.id.container) != null }
        return tickets.childFragmentManager.findFragmentById(R.id.container)!!
    }

    /**
     * Maps each Groupie item to its class's simple name in adapter order, so tests can count kinds
     * such as TicketItem.
     */
    private fun FragmentTicketsOverview.rows() = (requireView().findViewById<RecyclerView>(R.id.recycler).adapter as GroupieAdapter)
        .let { a -> (0 until a.itemCount).map { a.getItem(it).javaClass.simpleName } }

    @Test
    fun aMembersTicketsShowInTheOverviewAndOfflineWithoutTheServer() {
        loadTickets()
        waitUntil { tab().rows().count { it == "TicketItem" } == 3 }
        runBlocking { RepositoryMember.attemptLogout(this) {} }
        waitUntil { !Realm.getDefaultInstance().use { de.galdabex.f95.database.Member.getMember(it).loggedIn } }
        // With the member logged out, the backend closed and offline mode chosen, the new tab
        // below can fill its rows only from data stored earlier.
        host.backend.close()
        RepositoryTickets.INSTANCE.userSelectedOfflineMode.value = true
        val offline = tab()
        waitUntil { offline.rows().count { it == "TicketItem" } == 3 && offline.rows().contains("LoginItem") }
        assertTrue(offline.rows().contains("AdmittanceItem"))
    }

    @Test
    fun theDetailsPageThroughTheCodesAndKeepThePagesOnOneTicket() {
        loadTickets()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ActivityTicketDetails::class.java).putExtra(VmActivityTicket.MATCH_ID, 101)
        val activity = Robolectric.buildActivity(ActivityTicketDetails::class.java, intent).setup().get()
        val pages = activity.supportFragmentManager.fragments
        fun pager(index: Int) = pages[index].requireView().findViewById<ViewPager2>(R.id.pager)
        // Match 101 gives three pages: the first with two codes, the other two with one each.
        waitUntil { pager(0).adapter?.itemCount == 2 && pager(1).adapter?.itemCount == 1 && pager(2).adapter?.itemCount == 1 }
        val seats = pages[0].requireView().findViewById<RecyclerView>(R.id.location_recycler)
        waitUntil { seats.adapter?.itemCount == 3 }
        val next = pages[0].requireView().findViewById<ImageView>(R.id.arrow_next)
        assertTrue(next.isEnabled)
        // next moves the first pager from code 0 to code 1, its last, so the arrow becomes
        // disabled; settle lets the change run on the main looper.
        next.performClick()
        settle(300)
        assertEquals(1, pager(0).currentItem)
        assertFalse(next.isEnabled)
        assertEquals(View.GONE, pages[1].requireView().findViewById<View>(R.id.overlay).visibility)
    }

    @Test
    fun theTrainPageShowsItsOverlayWithoutATrainTicket() {
        // The train code image is set to null in the served data before loading, so the train code
        // is missing and the second page must show its overlay.
        host.write("tickets.json", File(host.data, "tickets.json").readText().replace("\"http://127.0.0.1:8095/files/qr-train-1.png\"", "null"))
        loadTickets()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ActivityTicketDetails::class.java).putExtra(VmActivityTicket.MATCH_ID, 101)
        val activity = Robolectric.buildActivity(ActivityTicketDetails::class.java, intent).setup().get()
        val train = activity.supportFragmentManager.fragments[1]
        waitUntil { train.requireView().findViewById<View>(R.id.overlay).visibility == View.VISIBLE }
    }

    @Test
    fun thePreloadWorkKeepsEachCodeImage() {
        loadTickets()
        val context: Context = RuntimeEnvironment.getApplication()
        // The SynchronousExecutor runs the work on the calling thread once it is released.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        QrWorkManagerPreloader().schedule(context)
        // single() fails unless exactly one unique work of that name was scheduled;
        // setAllConstraintsMet then releases it whatever its constraints.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(QrWorkManagerPreloader.WORK_NAME).get().single()
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        // Three ticket codes and one train code must each end up in a file.
        val urls = listOf("qr-ticket-1.png", "qr-ticket-2.png", "qr-ticket-3.png", "qr-train-1.png").map { "http://127.0.0.1:8095/files/$it" }
        waitUntil { urls.all { QrWorkManagerPreloader.file(context, it).exists() } }
        assertTrue(QrWorkManagerPreloader.file(context, urls[0]).readBytes().contentEquals(File(host.data, "files/qr-ticket-1.png").readBytes()))
    }

    @Test
    fun oldRealmTicketsMoveToRoomOnce() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Inside the raw string, $ is written as ${'$'}, so $ref stays literal text and is not
        // read as a Kotlin template.
        File(context.filesDir, "old.realm").writeText(
            """{"version":11,"schema":{"Ticket":{},"TicketAdmittance":{},"TicketDetails":{}},"objects":{
            "TicketDetails":[{"id":5,"ownerName":"Alt Besitzer","seasonName":"2019","block":"12","row":null,"seat":"3"}],
            "TicketAdmittance":[{"id":50,"matchId":101,"eventName":"F95 - GFC","transportTicketCodeImageUrl":null,"date":1700000000000}],
            "Ticket":[{"id":5,"kind":"single","ticketNumber":"OLD-5","ticketCodeImageUrl":"http://127.0.0.1:8095/files/qr-ticket-1.png",
              "ticketDetails":{"${'$'}ref":5},"ticketAdmittances":[{"${'$'}ref":50}]}]}}"""
        )
        // Points Realm's default configuration at that file with schema version 11 and
        // RealmMigration; the test expects showing the tickets tab to start the move to Room.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().name("old.realm").schemaVersion(11).migration(RealmMigration(context)).build())
        tabShowing()
        waitUntil { Realm.getDefaultInstance().use { it.where(de.galdabex.f95.database.Ticket::class.java).count() } == 0L }
        val moved = runBlocking { F95Database.getDatabase().ticketDao().allFullTickets() }.single()
        assertEquals("Alt Besitzer", moved.ticket.details.ownerName)
        // row is null, so only block 12 and seat 3 yield descriptors, in that order.
        assertEquals(listOf("Block" to "12", "Platz" to "3"), moved.orderedLocationDescriptors.map { it.title to it.description })
        assertEquals(0, Realm.getDefaultInstance().use { it.where(de.galdabex.f95.database.Ticket::class.java).count() })
        // The move is recorded under RealmToRoomMigration in the app's shared preferences.
        assertTrue(context.getSharedPreferences(context.packageName, 0).getBoolean("RealmToRoomMigration", false))
    }
}
