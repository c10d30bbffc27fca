package de.galdabex.f95;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import de.galdabex.f95.analytics.Analytics;
import de.galdabex.f95.database.RealmMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import pl.tajchert.nammu.Nammu;

import timber.log.Timber;

/**
 * The app: keeps the application context for classes without one and opens the stores that
 * every screen needs before the first activity starts.
 */
public class ApplicationFortuna extends Application implements Configuration.Provider {

    /** Realm's schema version; RealmMigration brings older files up to it. */
    public static final long REALM_SCHEMA_VERSION = 11;

    public static Context staticAppContext;

    public static Context getStaticAppContext() {
        return staticAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // First, so that settings, analytics and notifications find the context.
        staticAppContext = getApplicationContext();

        Timber.plant(new Timber.DebugTree());

        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new RealmMigration(this))
                .build());

        Nammu.INSTANCE.init(this);
        Analytics.INSTANCE.initialize();
    }

    /** WorkManager (the QR preloading) starts on first use with this configuration. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
