/*
 * Shows one web page on a screen of its own, hosted by a single FragmentWebView in R.id.container.
 * openWebsite puts the title, URL and external flag into the intent, and onCreate reads them back
 * to set the toolbar title and build the fragment. When the activity is recreated, the fragment
 * already attached is reused, so only one page is ever stacked. The toolbar's external button
 * calls that fragment's openExternal, which opens whatever page the web view shows at that moment.
 */
package de.galdabex.f95

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.galdabex.f95.databinding.ActivityWebViewBinding

/**
 * A web page on its own screen, with its title in the toolbar; external offers the browser.
 */
class ActivityWebView : AppCompatActivity() {

    companion object {
        private const val TITLE = "TITLE"
        private const val URL = "URL"
        private const val EXTERNAL = "EXTERNAL"

        /**
         * With a null context the call does nothing, so callers can pass a context that may
         * already be gone.
         */
        fun openWebsite(context: Context?, title: String?, url: String, external: Boolean) {
            context ?: return
            context.startActivity(
                Intent(context, ActivityWebView::class.java)
                    .putExtra(TITLE, title)
                    .putExtra(URL, url)
                    .putExtra(EXTERNAL, external)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ui = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(ui.root)
        setSupportActionBar(ui.appBarLayout.toolbar)
        // The toolbar's built-in title is turned off because the title is written into the
        // layout's own toolbarTitle view below.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ui.appBarLayout.toolbarTitle.text = intent.getStringExtra(TITLE)
        val external = intent.getBooleanExtra(EXTERNAL, false)

        val fragment = supportFragmentManager.findFragmentById(R.id.container) as? FragmentWebView
            ?: FragmentWebView.newInstance(intent.getStringExtra(URL)!!, false, external).also {
                supportFragmentManager.beginTransaction().add(R.id.container, it).commitNow()
            }
        ui.appBarLayout.webviewExternal.visibility = if (external) View.VISIBLE else View.GONE
        ui.appBarLayout.webviewExternal.setOnClickListener { fragment.openExternal() }
    }

    /**
     * Up only finishes this screen, which returns to whatever screen started it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
