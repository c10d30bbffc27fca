/*
 * Copies tickets from the Realm model into the Room database, guarded by a boolean flag in the
 * package-named private shared preferences. migrate builds tickets, admittances and seat location
 * descriptors from one ticket list, then upserts them in that order. After the upserts it
 * schedules QR code preloading, and only then sets the flag. An exception before that point leaves
 * the migration pending for a later run.
 */
package de.galdabex.f95.utils

import android.content.Context
import de.galdabex.f95.database.Ticket
import de.galdabex.f95.database.room.F95Database
import de.galdabex.f95.database.room.models.TicketLocationDescriptor
import de.galdabex.f95.work.QrCodePreloader
import de.galdabex.f95.work.QrWorkManagerPreloader

class RealmToRoomMigrator(
    val context: Context,
    private val ticketList: List<Ticket>,
    private val roomDb: F95Database,
    private val qrCodePreloader: QrCodePreloader = QrWorkManagerPreloader()
) {

    /**
     * Reports true until setMigrationDone has written the flag; a missing key reads as false, so a
     * fresh install also reports true.
     */
    fun needsMigration(): Boolean {
        val sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        return !sharedPref.getBoolean("RealmToRoomMigration", false)
    }

    private fun setMigrationDone() {
        val sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        sharedPref.edit().putBoolean("RealmToRoomMigration", true).apply()
    }

    suspend fun migrate() {
        if (!needsMigration()) return
        // An empty list returns without setting the flag, so the check repeats on every later
        // call.
        if (ticketList.isEmpty()) return

        val newTickets = ticketList.map {
            val realmTicket = it as Ticket

            // Every migrated ticket is marked regular. isMultiTicket is true only when the Realm
            // kind is exactly "multi", and seasonLabelColor is left null.
            de.galdabex.f95.database.room.models.Ticket(
                id = realmTicket.id,
                status = "regular",
                isMultiTicket = realmTicket.kind == "multi",
                details = realmTicket.run {
                    de.galdabex.f95.database.room.models.TicketDetails(
                        ownerName = ticketDetails?.ownerName,
                        seasonName = ticketDetails?.seasonName,
                        seasonLabelColor = null
                    )
                },
                ticketNumber = realmTicket.ticketNumber,
                ticketFrontImageUrl = realmTicket.ticketFrontImageUrl,
                ticketCodeImageUrl = realmTicket.ticketCodeImageUrl,
                createdAt = realmTicket.createdAt?.toInstant(),
                updatedAt = realmTicket.updatedAt?.toInstant()
            )
        }

        val newAdmittances = mutableListOf<de.galdabex.f95.database.room.models.TicketAdmittance>()

        ticketList.forEach {
            // Each admittance keeps its own id but takes ticketId from the enclosing Realm ticket,
            // which links it to the Room ticket built above.
            it.ticketAdmittances.map { realmTicketAdmittance ->
                de.galdabex.f95.database.room.models.TicketAdmittance(
                    id = realmTicketAdmittance.id,
                    matchId = realmTicketAdmittance.matchId,
                    ticketId = it.id,
                    eventName = realmTicketAdmittance.eventName,
                    venue = realmTicketAdmittance.venue,
                    transportTicketCodeImageUrl = realmTicketAdmittance.transportTicketCodeImageUrl,
                    transportTicketCodeText = realmTicketAdmittance.transportTicketCodeText,
                    date = realmTicketAdmittance.date?.toInstant(),
                    createdAt = realmTicketAdmittance.createdAt?.toInstant(),
                    updatedAt = realmTicketAdmittance.updatedAt?.toInstant(),
                )
            }.let(newAdmittances::addAll)
        }

        // Block, row and seat become up to three descriptors per ticket, with fixed titles and
        // indices 0, 1 and 2. Null fields are skipped, so a ticket with only a seat yields one
        // descriptor at index 2, and a ticket without details yields none.
        val newTicketLocationDescriptor = ticketList.map {
            val descriptors = mutableListOf<TicketLocationDescriptor>()

            it.ticketDetails?.run {
                // Inside run and the named let parameter, it still refers to the outer Realm
                // ticket, so ticketId is that ticket's id.
                block?.let { text ->
                    descriptors.add(TicketLocationDescriptor(
                        title = "Block",
                        description = text,
                        index = 0,
                        ticketId = it.id
                    ))
                }

                row?.let { text ->
                    descriptors.add(TicketLocationDescriptor(
                        title = "Reihe",
                        description = text,
                        index = 1,
                        ticketId = it.id
                    ))
                }

                seat?.let { text ->
                    descriptors.add(TicketLocationDescriptor(
                        title = "Platz",
                        description = text,
                        index = 2,
                        ticketId = it.id
                    ))
                }
            }

            descriptors
        }.flatten()

        roomDb.ticketDao().upsert(newTickets)
        roomDb.ticketAdmittanceDao().upsert(newAdmittances)
        roomDb.ticketLocationDescriptorDao().upsert(newTicketLocationDescriptor)

        qrCodePreloader.schedule(context)
        setMigrationDone()
    }
}
