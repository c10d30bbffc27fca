/*
 * Opens the payment SDK's wallet screen in its own activity. The companion's flag keeps SDK setup
 * to one run per process, and onCreate calls it before inflating the layout, so the wallet
 * fragment always meets a set-up SDK. An existing wallet fragment is reused instead of being added
 * a second time. Back presses go to the wallet first, and the activity closes only when the wallet
 * leaves the press unhandled.
 */
package de.galdabex.f95.privatra

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import at.privatra.sdk.bluecodesdk.public_.BCUiSdk
import at.privatra.sdk.bluecodesdk.public_.models.BCUiConfig
import at.privatra.sdk.bluecodesdk.public_.models.BCUiEnvironment
import at.privatra.sdk.bluecodesdk.public_.models.BCUiLanguage
import at.privatra.sdk.bluecodesdk.public_.views.privatra.BCUiPrivatraFragment
import de.galdabex.f95.R

/**
 * Pay: the payment SDK's wallet screen. The SDK is set up on the first visit of the process.
 */
class ActivityPrivatra : AppCompatActivity() {

    companion object {
        /**
         * Lives as long as the process, so later visits and recreated activities skip setup.
         */
        private var sdkInitialized = false

        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityPrivatra::class.java))
        }

        private fun initializeSdk(context: Context) {
            if (sdkInitialized) return
            BCUiSdk.initialize(
                context.applicationContext as android.app.Application,
                BCUiConfig(
                    sdkHost = context.getString(R.string.privatra_sdk_host),
                    sdkEnvironment = BCUiEnvironment.valueOf(context.getString(R.string.privatra_sdk_environment)),
                    appScheme = context.getString(R.string.privatra_url_scheme),
                    supportedLanguages = listOf(BCUiLanguage.DE, BCUiLanguage.EN),
                ),
            )
            // Set only after initialize returns, so if initialize throws, the next visit tries the
            // setup again.
            sdkInitialized = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeSdk(this)
        setContentView(R.layout.activity_privatra)
        // After a recreation the fragment manager has already put the wallet back into the
        // container, so it is looked up first. commitNow adds a new one at once.
        val wallet = supportFragmentManager.findFragmentById(R.id.container) as? BCUiPrivatraFragment
            ?: BCUiPrivatraFragment.createInstance().also {
                supportFragmentManager.beginTransaction().add(R.id.container, it).commitNow()
            }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The wallet gets the press first and returns true when it handled it.
                if (!wallet.onBackPressed()) finish()
            }
        })
    }
}
