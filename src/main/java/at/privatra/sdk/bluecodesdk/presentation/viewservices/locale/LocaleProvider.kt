/*
 * Switches an activity between the SDK's configured locale and the system locale as the activity
 * moves through its lifecycle. Each callback first gets the Lib__Lingver instance and creates it
 * on failure, using the first locale from settingsRepository. onStart and onResume then apply that
 * configured locale. onPause and onStop hand the activity back to the system locale.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.locale

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.libraries.com.yariksoffice.lingver.Lib__Lingver
import at.privatra.sdk.token.BCLanguage

/**
 * Takes effect only once added as an observer of a lifecycle, and keeps the activity for the
 * locale calls.
 */
class LocaleProvider(private val activity: FragmentActivity) : DefaultLifecycleObserver {
    /**
     * While the activity is not in the foreground, it follows the system locale.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // The try/catch is an expression: if getInstance throws, the catch branch initializes
        // Lib__Lingver, and its result receives the chained call.
        try {
            Lib__Lingver.getInstance()
        } catch (e: Exception) {
            // A null first locale falls back to BCLanguage.DEFAULT.locale.
            Lib__Lingver.init(activity.application, DependencyProvider.settingsRepository.locales[0] ?: BCLanguage.DEFAULT.locale)
        }
            .setFollowSystemLocale(activity)
    }

    /**
     * The locale is read again on every resume, so a changed setting applies when the activity
     * returns.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        try {
            Lib__Lingver.getInstance()
        } catch (e: Exception) {
            Lib__Lingver.init(activity.application, DependencyProvider.settingsRepository.locales[0] ?: BCLanguage.DEFAULT.locale)
        }
            .setLocale(activity, DependencyProvider.settingsRepository.locales[0] ?: BCLanguage.DEFAULT.locale)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        try {
            Lib__Lingver.getInstance()
        } catch (e: Exception) {
            Lib__Lingver.init(activity.application, DependencyProvider.settingsRepository.locales[0] ?: BCLanguage.DEFAULT.locale)
        }
            .setLocale(activity, DependencyProvider.settingsRepository.locales[0] ?: BCLanguage.DEFAULT.locale)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        try {
            Lib__Lingver.getInstance()
        } catch (e: Exception) {
            Lib__Lingver.init(activity.application, DependencyProvider.settingsRepository.locales[0] ?: BCLanguage.DEFAULT.locale)
        }
            .setFollowSystemLocale(activity)
    }
}
