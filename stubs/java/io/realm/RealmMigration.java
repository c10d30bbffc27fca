/* Stand-in for Realm Java (see README): runs when a stored schema version is older. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
