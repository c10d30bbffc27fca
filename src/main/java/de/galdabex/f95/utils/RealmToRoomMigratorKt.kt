/*
 * Runs the Realm-to-Room migration in the activity's lifecycle scope on the main dispatcher, then
 * deletes the old Realm tickets and calls doneAction. The Realm instance is opened before launch
 * and closed on both paths. If no lifecycle owner is found, nothing launches and doneAction is
 * never called.
 */
package de.galdabex.f95.utils

import androidx.core.app.ComponentActivity
import androidx.lifecycle.lifecycleScope
import de.galdabex.f95.database.Ticket
import de.galdabex.f95.database.room.F95Database
import de.galdabex.f95.repository.RepositoryTickets
import de.galdabex.utils.extensions.getLifecycleOwner
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val SHARED_PREF_MIGRATION_KEY = "RealmToRoomMigration"

fun ComponentActivity.launchRealmToRoomMigration(doneAction: () -> Unit) {
    val realm = Realm.getDefaultInstance()

    getLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
        val tickets = realm.where(Ticket::class.java).findAll()
        val roomDb = F95Database.getDatabase()
        val migrator = RealmToRoomMigrator(this@launchRealmToRoomMigration, tickets, roomDb)

        // When the flag is already set, the tickets are not migrated and deleteAllOldTickets is
        // skipped.
        if (!migrator.needsMigration()) {
            realm.close()
            doneAction()
            return@launch
        }

        migrator.migrate()
        RepositoryTickets.INSTANCE.deleteAllOldTickets(realm)

        realm.close()
        doneAction()
    }
}
