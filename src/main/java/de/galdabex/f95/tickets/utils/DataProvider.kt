/*
 * Turns the stored member into a flow of detached copies: the first is sent at once, and another
 * after each change.
 */
package de.galdabex.f95.tickets.utils

import de.galdabex.f95.database.Member
import io.realm.Realm
import io.realm.RealmChangeListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The stored member and each change of it, on the main thread.
 */
class DataProvider {
    val member: Flow<Member> = callbackFlow {
        val realm = Realm.getDefaultInstance()
        val member = Member.getMember(realm)
        trySend(realm.copyFromRealm(member))
        val listener = RealmChangeListener<Member> { if (it.isValid) trySend(realm.copyFromRealm(it)) }
        member.addChangeListener(listener)
        // Runs when collection stops, removing the listener and closing the Realm opened for it.
        awaitClose {
            member.removeChangeListener(listener)
            realm.close()
        }
    }
}
