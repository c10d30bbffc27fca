/* Stand-in for Realm Java (see README): where a Realm is kept, its schema version and migration. */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final RealmMigration migration;
    final boolean deleteIfMigrationNeeded;

    private RealmConfiguration(Builder b) {
        this.file = new File(b.directory, b.name);
        this.schemaVersion = b.schemaVersion;
        this.migration = b.migration;
        this.deleteIfMigrationNeeded = b.deleteIfMigrationNeeded;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private File directory = Realm.applicationContext().getFilesDir();
        private String name = "default.realm";
        private long schemaVersion = 0;
        private RealmMigration migration;
        private boolean deleteIfMigrationNeeded;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        /**
         * A negative version is accepted here, unlike Realm, which throws IllegalArgumentException
         * for it.
         */
        public Builder schemaVersion(long version) {
            this.schemaVersion = version;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteIfMigrationNeeded = true;
            return this;
        }

        /**
         * Both UI-thread flags ignore their argument, so main-thread writes and queries are never
         * refused, unlike Realm, which checks them.
         */
        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
