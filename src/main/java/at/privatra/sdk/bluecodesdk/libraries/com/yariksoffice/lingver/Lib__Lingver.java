/*
 * Holds one process-wide instance that switches the locale of both the JVM default and the app's
 * resources. init records the system locale at that moment and then applies the given default;
 * getInstance works only after init. Each switch first sets the default locale, then updates the
 * passed context's resources and the application's, so both look up strings in the new language.
 */
package at.privatra.sdk.bluecodesdk.libraries.com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Sets the locale the app's resources use: a chosen one, or the system's again.
 */
public final class Lib__Lingver {
    /**
     * Replaced on each init. The system locale is captured again then, so a second init after a
     * switch records the switched locale as the system one.
     */
    private static Lib__Lingver instance;

    private final Locale systemLocale;
    private final Application application;

    private Lib__Lingver(Application application) {
        this.application = application;
        // Captured before init applies defaultLocale, so setFollowSystemLocale can return to it.
        this.systemLocale = Locale.getDefault();
    }

    public static Lib__Lingver init(Application application, Locale defaultLocale) {
        instance = new Lib__Lingver(application);
        instance.setLocale(application, defaultLocale);
        return instance;
    }

    /**
     * Throws IllegalStateException before init.
     */
    public static Lib__Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver is not initialized.");
        }
        return instance;
    }

    public void setLocale(Context context, Locale locale) {
        apply(context, locale);
    }

    public void setFollowSystemLocale(Context context) {
        apply(context, systemLocale);
    }

    private void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        // Both are updated because an activity context can have Resources separate from the
        // application's.
        update(context.getResources(), locale);
        update(application.getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        // A copy is changed, so the resources' own configuration object is not modified in place
        // before updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
