/*
 * Hosts FragmentLogin in the container below a toolbar, whose own title view shows the text in
 * place of the hidden action bar title.
 */
package de.galdabex.f95.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.galdabex.f95.R
import de.galdabex.f95.databinding.ActivityLoginBinding

/**
 * The login screen opened from the side menu; a successful login closes it.
 */
class ActivityLogin : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun openLogin(context: Context) {
            context.startActivity(Intent(context, ActivityLogin::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ui = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(ui.root)
        setSupportActionBar(ui.appBarLayout.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ui.appBarLayout.toolbarTitle.setText(R.string.login_title)
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, FragmentLogin.newInstance()).commit()
        }
    }

    /**
     * Closes this screen instead of navigating to a parent activity, returning to whatever opened
     * it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
