/*
 * The Room database for the three ticket tables, reached through one instance per process that is
 * built lazily on the application context. Instant columns are stored as epoch milliseconds
 * through Converters. Callers get each table's DAO from the abstract getters.
 */
package de.galdabex.f95.database.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.database.room.dao.TicketAdmittanceDao
import de.galdabex.f95.database.room.dao.TicketDao
import de.galdabex.f95.database.room.dao.TicketLocationDescriptorDao
import de.galdabex.f95.database.room.models.Ticket
import de.galdabex.f95.database.room.models.TicketAdmittance
import de.galdabex.f95.database.room.models.TicketLocationDescriptor
import java.time.Instant

/**
 * Tickets, their admittances and seat descriptors.
 */
@Database(
    entities = [Ticket::class, TicketAdmittance::class, TicketLocationDescriptor::class],
    version = 1,
    exportSchema = false,
)
/**
 * Registers Converters so Room can store the Instant fields of the entities as numbers.
 */
@TypeConverters(F95Database.Converters::class)
abstract class F95Database : RoomDatabase() {
    abstract fun ticketDao(): TicketDao
    abstract fun ticketAdmittanceDao(): TicketAdmittanceDao
    abstract fun ticketLocationDescriptorDao(): TicketLocationDescriptorDao

    class Converters {
        /**
         * Null passes through in both directions, so a missing timestamp stays null in its column.
         */
        @TypeConverter
        fun toInstant(millis: Long?): Instant? = millis?.let(Instant::ofEpochMilli)

        @TypeConverter
        fun fromInstant(instant: Instant?): Long? = instant?.toEpochMilli()
    }

    companion object {
        /**
         * Volatile makes an instance written by one thread visible to others that read it in
         * getDatabase.
         */
        @Volatile
        private var instance: F95Database? = null

        @JvmStatic
        fun getDatabase(): F95Database = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(ApplicationFortuna.staticAppContext, F95Database::class.java, "f95.db")
                .build()
                .also { instance = it }
        }
    }
}
