/*
 * Raises window brightness while the view state reports visible and restores it when hidden.
 * Visibility is collected on the given scope for as long as that scope lives. The saved system
 * brightness and mode are file-level, so all service instances share them, and only window
 * attributes change, never system settings.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.brightness

import android.provider.Settings
import android.view.Window
import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

internal class ScreenBrightnessService(
    activity: FragmentActivity,
    viewStateRepository: ViewStateRepository,
    mainCoroutineScope: CoroutineScope
) {

    init {
        mainCoroutineScope.launch {
            viewStateRepository.isVisible().collect { value ->
                try {
                    if (value) {
                        activity.window.setBrightnessToMax()
                    } else {
                        activity.window.resetBrightness()
                    }
                } catch (e: Exception) {
                    // Any exception is logged, and the collection continues.
                    Timber.e("Failed to set/reset screen brightness.")
                }
            }
        }
    }
}

/**
 * -1 marks a value not yet read from system settings.
 */
private var savedBrightness = -1
private var savedBrightnessMode = -1

private fun Window.setBrightnessToMax() {
    // Settings are read only while either value is unset, so once both are read they are never
    // refreshed.
    if (savedBrightness < 0 || savedBrightnessMode < 0) try {
        savedBrightness =
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        savedBrightnessMode =
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
    } catch (e: Settings.SettingNotFoundException) {
        // keeps the unset values when the system settings are unavailable
    }

    // 153/255 is 0.6, so a saved brightness of 100 raises the window to 0.6, while 200 leaves it
    // alone; a failed read leaves -1, which is below 153 and also raises it.
    if (savedBrightness < 153) {
        attributes = attributes.apply {
            screenBrightness = 153f / 255
        }
    }
}

private fun Window.resetBrightness() {
    val brightness = savedBrightness
    val brightnessMode = savedBrightnessMode
    attributes = attributes.apply {
        // -1f lets the window follow the system brightness again in automatic mode; otherwise a
        // saved 100 gives about 0.39.
        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            screenBrightness = -1f
        } else {
            screenBrightness = brightness.toFloat() / 255f
        }
    }
}
