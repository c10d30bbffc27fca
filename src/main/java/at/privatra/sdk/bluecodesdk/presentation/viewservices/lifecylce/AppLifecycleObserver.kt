/*
 * Counts started activities to report whether the app is visible. It registers itself with the
 * application held by KoinContext when it is created. If that application is null, nothing is
 * registered and the flow stays false.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce

import android.app.Activity
import android.app.Application
import android.os.Bundle
import at.privatra.sdk.bluecodesdk.injection.KoinContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the app is in the foreground: some activity of it is started.
 */
class AppLifecycleObserver : Application.ActivityLifecycleCallbacks {
    private val foreground = MutableStateFlow(false)
    /**
     * Starts and stops pair up per activity. On Android, moving between activities starts the new
     * one before the old one stops, so the count does not reach zero in between.
     */
    private var started = 0

    val isForeground: StateFlow<Boolean> = foreground

    init {
        KoinContext.application?.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        started++
        foreground.value = true
    }

    override fun onActivityStopped(activity: Activity) {
        started--
        if (started <= 0 && !activity.isChangingConfigurations) foreground.value = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
