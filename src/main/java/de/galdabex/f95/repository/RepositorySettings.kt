/*
 * Keeps the app's persistent settings as typed Setting objects over a PreferencesProvider, plus
 * per-match ticker opt-outs tracked by whether a key exists. The shared INSTANCE is built lazily:
 * on first access it copies the old typed preferences into the "preferences" file as strings, then
 * wraps that file in a SharedPreferencesProvider. Construction gives the device a random UUID when
 * no id is stored, so the migration has to run first for an existing id to carry over.
 */
package de.galdabex.f95.repository

import android.content.Context
import android.content.SharedPreferences
import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.service.Purpose
import de.galdabex.utils.preferences.providers.PreferencesProvider
import de.galdabex.utils.preferences.providers.SharedPreferencesProvider
import de.galdabex.utils.preferences.settings.BooleanSetting
import de.galdabex.utils.preferences.settings.IntSetting
import de.galdabex.utils.preferences.settings.Setting
import de.galdabex.utils.preferences.settings.StringSettingNonNull
import java.util.UUID

class RepositorySettings(private val provider: PreferencesProvider) {

    val geoOnboardingDone: Setting<Boolean> =
        BooleanSetting(provider, KEY_GEO_ONBOARDING, false)
    val newsNotifications: Setting<Boolean> =
        BooleanSetting(provider, KEY_NEWS_NOTIFICATIONS, true)
    val marketingNotifications: Setting<Boolean> =
        BooleanSetting(provider, KEY_MARKETING_NOTIFICATIONS, true)
    val tickerGlobalNotifications: Setting<Boolean> =
        BooleanSetting(provider, KEY_TICKER_NOTIFICATIONS, true)
    val privaTraPayment: Setting<Boolean> =
        BooleanSetting(provider, "privatra_opt_in", false)
    val adBetweenXNews: Setting<Int> =
        IntSetting(provider, KEY_AD_INTERVAL, 5)
    val deviceId: Setting<String> =
        StringSettingNonNull(provider, KEY_DEVICE_ID, "")

    init {
        // Only an absent key triggers a new UUID; once an id is stored, including one copied by
        // the migration, it is kept across launches.
        if (!provider.hasKey(KEY_DEVICE_ID)) {
            deviceId.value = UUID.randomUUID().toString()
        }
    }

    /**
     * Only opt-outs are stored: for match 42, switching off writes an empty string under
     * "SETTINGS_NOTIFICATION_TICKER_42", and switching on removes that key again.
     */
    fun setNotificationTickerForMatch(newValue: Boolean, matchId: Int) {
        val key = "SETTINGS_NOTIFICATION_TICKER_$matchId"

        if (newValue) {
            // Default = on.
            provider.clear(key)
        } else if (!newValue) {
            provider.put(key, "")
        }
    }

    fun getNotificationTickerForMatch(matchId: Int): Boolean {
        // True unless an opt-out key exists for the match; the stored value is never read here, so
        // the empty string only marks presence.
        return !provider.hasKey("SETTINGS_NOTIFICATION_TICKER_$matchId")
    }

    /**
     * Reads the three global flags at call time; the payment, ad interval, geo and device id
     * settings are not part of this map.
     */
    fun getAllSubscriptions(): Map<Purpose, Boolean> =
        mapOf(
            Purpose.News to newsNotifications.value,
            Purpose.Marketing to marketingNotifications.value,
            Purpose.Ticker to tickerGlobalNotifications.value,
        )

    companion object {
        const val KEY_GEO_ONBOARDING = "geoOnboardingDone"
        const val KEY_NEWS_NOTIFICATIONS = "SETTINGS_NOTIFICATION_NEWS"
        const val KEY_MARKETING_NOTIFICATIONS = "SETTINGS_NOTIFICATION_MARKETING"
        const val KEY_TICKER_NOTIFICATIONS = "SETTINGS_NOTIFICATION_TICKER_GLOBAL"
        const val KEY_AD_INTERVAL = "SETTINGS_BETWEEN_X_NEWS"
        const val KEY_DEVICE_ID = "SETTINGS_DEVICE_ID"

        const val KEY_PREFS_MIGRATION = "prefs_migration_done"

        // Copies the old typed values once into the new store, where everything is kept as strings.
        private fun migrate(context: Context, prefs: SharedPreferences, newPrefs: SharedPreferences) {
            // The done flag lives in the old file, so every later first access of INSTANCE skips
            // the whole copy.
            val settingsMigrated = prefs.getString(KEY_PREFS_MIGRATION, null) != null

            if (!settingsMigrated) {
                // Each old value is read with its old type only when its key exists; a missing key
                // stays null and is not written, so the new store falls back to the Setting
                // default.
                val oldAppUsual = if (prefs.contains(KEY_NEWS_NOTIFICATIONS)) {
                    prefs.getBoolean(KEY_NEWS_NOTIFICATIONS, true)
                } else {
                    null
                }

                val oldAppTicker = if (prefs.contains(KEY_TICKER_NOTIFICATIONS)) {
                    prefs.getBoolean(KEY_TICKER_NOTIFICATIONS, true)
                } else {
                    null
                }

                val oldPayment = if (prefs.contains("privatra_opt_in")) {
                    prefs.getBoolean("privatra_opt_in", false)
                } else {
                    null
                }

                val oldAdInterval = if (prefs.contains(KEY_AD_INTERVAL)) {
                    prefs.getInt(KEY_AD_INTERVAL, 5)
                } else {
                    null
                }

                // The geo onboarding flag comes from a separate file, where it was already kept as
                // a string.
                val prefsFirstPage = context.getSharedPreferences("user_preferences", 0)

                val oldGeoOnboarding = if (prefsFirstPage.contains(KEY_GEO_ONBOARDING)) {
                    prefsFirstPage.getString(KEY_GEO_ONBOARDING, "false")
                } else {
                    null
                }

                val oldDeviceId = if (prefs.contains(KEY_DEVICE_ID)) {
                    prefs.getString(KEY_DEVICE_ID, null)
                } else {
                    null
                }

                // Both edits use apply(), so the writes are asynchronous and do not block the lazy
                // initializer.
                prefs.edit().apply {
                    putString(KEY_PREFS_MIGRATION, "true")
                }.apply()

                // Values are written as strings, so an ad interval of 5 becomes "5" and a Boolean
                // true becomes "true".
                newPrefs.edit().apply {
                    oldAppUsual?.let {
                        putString(KEY_NEWS_NOTIFICATIONS, it.toString())
                    }

                    oldAppTicker?.let {
                        putString(KEY_TICKER_NOTIFICATIONS, it.toString())
                    }

                    oldPayment?.let {
                        putString("privatra_opt_in", it.toString())
                    }

                    oldAdInterval?.let {
                        putString(KEY_AD_INTERVAL, it.toString())
                    }

                    oldGeoOnboarding?.let {
                        putString(KEY_GEO_ONBOARDING, it)
                    }

                    oldDeviceId?.let {
                        putString(KEY_DEVICE_ID, it)
                    }
                }.apply()
            }
        }

        @JvmStatic
        val INSTANCE: RepositorySettings by lazy {
            val context = ApplicationFortuna.staticAppContext
            // Mode 0 is Context.MODE_PRIVATE; the old store is the file named after the package.
            val oldSettings = context.getSharedPreferences(context.packageName, 0)
            val newSettings = context.getSharedPreferences("preferences", 0)

            migrate(context, oldSettings, newSettings)

            RepositorySettings(SharedPreferencesProvider(newSettings))
        }
    }
}
