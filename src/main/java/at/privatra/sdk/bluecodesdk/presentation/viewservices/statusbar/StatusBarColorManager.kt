/*
 * Paints the activity's status bar white while the activity is started or resumed, and sets light
 * or dark icons to suit. On pause or stop it restores the shared rollbackColor and the icon
 * appearance saved before the first repaint. savedLightStatusBars is captured once per
 * paint-and-restore cycle and cleared after restoring, so the next apply records it again. Every
 * step is skipped when the config sets disableStatusBarColorOverride.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.statusbar

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.presentation.extensions.isDarkMode

class StatusBarColorManager(private val activity: FragmentActivity, private val settingsRepository: SettingsRepository) : DefaultLifecycleObserver {
    companion object {
        /**
         * Shared by all instances; while it is null, onPause and onStop restore nothing and the
         * saved icon appearance stays held.
         */
        var rollbackColor: Int? = null
    }

    /**
     * Null means no icon appearance has been captured since the last restore.
     */
    private var savedLightStatusBars: Boolean? = null

    private fun applyStatusBarColor() {
        if (settingsRepository.config.disableStatusBarColorOverride) return

        val window = activity.window

        // Captured only once, so the second apply (onStart followed by onResume) does not record
        // the appearance set by the first.
        if (savedLightStatusBars == null) {
            savedLightStatusBars = WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars
        }

        val whiteColor = ContextCompat.getColor(activity, R.color.privatra_white)
        if (!settingsRepository.config.disableStatusBarColorOverride) {
            activity.window.statusBarColor = whiteColor
        }

        // Every mode except MODE_NIGHT_NO counts as night here, including follow-system. Icons
        // turn light only when this holds and the activity reports dark mode; for example,
        // follow-system on a dark-themed device gives light icons on the white bar.
        val nightModeEnabled = AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = !(nightModeEnabled && activity.isDarkMode())
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

        if (settingsRepository.config.disableStatusBarColorOverride) return

        // Both the color and the icon appearance are restored only when a rollback color exists.
        rollbackColor?.let { colorToRollbackTo ->
            if (!settingsRepository.config.disableStatusBarColorOverride) {
                activity.window.statusBarColor = colorToRollbackTo
            }
            
            savedLightStatusBars?.let {
                val window = activity.window
                WindowCompat.getInsetsController(window, window.decorView).apply {
                    isAppearanceLightStatusBars = it
                }
                
                // Clearing lets the next applyStatusBarColor capture the appearance afresh.
                savedLightStatusBars = null
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        applyStatusBarColor()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        applyStatusBarColor()
    }

    /**
     * Repeats onPause; after a pause has already cleared savedLightStatusBars, only the color is
     * set again.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        if (settingsRepository.config.disableStatusBarColorOverride) return

        rollbackColor?.let { colorToRollbackTo ->
            if (!settingsRepository.config.disableStatusBarColorOverride) {
                activity.window.statusBarColor = colorToRollbackTo
            }

            savedLightStatusBars?.let {
                val window = activity.window
                WindowCompat.getInsetsController(window, window.decorView).apply {
                    isAppearanceLightStatusBars = it
                }

                savedLightStatusBars = null
            }
        }
    }
}
