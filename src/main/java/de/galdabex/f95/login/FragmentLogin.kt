/*
 * Builds a login screen where the user submits an email and password, opens the password-reset or
 * registration page in a web view, or, when hosted by ActivityMain, switches to offline tickets.
 * onViewCreated wires everything: it shows a one-time tutorial, loads images with Glide, keeps the
 * submit button disabled until both fields hold text, and on submit runs RepositoryMember.login in
 * a coroutine. A successful login finishes the host unless it is ActivityMain, and a failure shows
 * a toast with the error message.
 */
package de.galdabex.f95.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import de.galdabex.f95.ActivityMain
import de.galdabex.f95.ActivityWebView
import de.galdabex.f95.Config
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.databinding.FragmentLoginBinding
import de.galdabex.f95.intro.ActivityIntro
import de.galdabex.f95.repository.RepositoryMember
import de.galdabex.f95.repository.RepositoryTickets
import de.galdabex.f95.utils.Utils
import de.galdabex.utils.viewbinding.viewBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FragmentLogin : Fragment(R.layout.fragment_login) {
    /**
     * The binding belongs to the fragment's view, so it is only usable between onViewCreated and
     * the view's destruction.
     */
    private val ui by viewBinding(FragmentLoginBinding::bind)


    companion object {
        @JvmStatic
        fun newInstance(): FragmentLogin {
            return FragmentLogin()
        }
    }


    /**
     * Only length is checked, so whitespace counts as input: a single space in each field enables
     * the button.
     */
    private fun shouldLoginBeEnabled() =
        ui.loginEmail.text.toString().isNotEmpty() &&
                ui.loginPassword.text.toString().isNotEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Stops early when detached, because later steps call requireContext and read activity.
        if (context == null || activity == null || isAdded == false) {
            return
        }

        // loginFirstTime also clears the stored flag, so the tutorial starts only on the first
        // visit, even across app restarts.
        if (loginFirstTime()) {
            ActivityIntro.startTutorial(requireContext(), ActivityIntro.Type.LOGIN_TUTORIAL)
        }

        // The offline ticket option is offered only inside ActivityMain; any other host hides its
        // container.
        if (activity is ActivityMain) {
            Glide.with(this)
                .load(R.drawable.image_daily_ticket_fallback)
                .into(ui.offlineTicketImage)

            // The offline flag is set before navEmitter fires, so anything reacting to the
            // emission already sees the flag as true.
            ui.offlineTicketsContainer.setOnClickListener {
                RepositoryTickets.INSTANCE.userSelectedOfflineMode.value = true
                RepositoryTickets.navEmitter.emit(Unit)
            }
        } else {
            ui.offlineTicketsContainer.visibility = View.GONE
        }
        Glide.with(this)
            .load(R.drawable.login_bg_image)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ui.loginBg)

        Glide.with(this)
            .load(R.drawable.shadow)
            .into(ui.shadowMail)

        Glide.with(this)
            .load(R.drawable.shadow)
            .into(ui.shadowPw)


        // The button starts disabled; from then on, each edit to either field decides its state
        // again.
        setButtonEnabled(false)

        ui.loginEmail.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Both fields are checked here, so clearing either field disables the button again.
            override fun afterTextChanged(s: Editable?) {
                setButtonEnabled(shouldLoginBeEnabled())
            }
        })

        ui.loginPassword.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                setButtonEnabled(shouldLoginBeEnabled())
            }
        })


        ui.loginNext.setOnClickListener {
            Utils.closeKeyboard(activity, ui.loginNext)
            // The credentials are captured before the coroutine starts, so edits made during the
            // request do not change this attempt.
            val username = ui.loginEmail.text.toString()
            val password = ui.loginPassword.text.toString()

            // Dispatchers.Main keeps the animation, toast and view calls on the UI thread.
            GlobalScope.launch(Dispatchers.Main) {
                ui.loginNext.startAnimation()
                RepositoryMember.login(username, password)
                    .onRight {

                        // On success, only a host other than ActivityMain is closed; ActivityMain
                        // stays open.
                        if (activity is ActivityMain == false) {
                            activity?.finish()
                        }
                    }
                    .onLeft {
                        // The host may be gone when the result arrives; in that case no toast is
                        // shown.
                        val host = activity ?: return@onLeft
                        Toast.makeText(
                            host, host.getString(
                                R.string.login_error_login_2,
                                it.message
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                // The coroutine runs in GlobalScope, not the fragment's lifecycle, so the fragment
                // may be detached or paused by the time login returns. This can happen after a
                // successful login has finished the host. The button's views are touched only
                // while the fragment is still added and its view exists.
                if (isAdded == false || view == null) {
                    return@launch
                }
                ui.loginNext.revertAnimation()
            }
        }

        ui.loginPasswordForgott.setOnClickListener {
            ActivityWebView.openWebsite(
                activity,
                getString(R.string.login_password_forgott),
                Config.forgotPWUrl,
                false
            );
        }

        ui.loginPasswordRegister.setOnClickListener {
            ActivityWebView.openWebsite(
                activity,
                getString(R.string.login_password_register),
                Config.registerUrl,
                false
            );
        }


    }

    private fun setButtonEnabled(enabled: Boolean) {
        // Returns early when the state is unchanged, so keystrokes that keep the same state do not
        // set the colour again.
        if (enabled == ui.loginNext.isEnabled) {
            return
        }
        // A disabled button uses the semi-transparent white so it looks inactive; an enabled one
        // uses solid white.
        val color = if (enabled) R.color.white else R.color.white_trans_mid
        ui.loginNext.setTextColor(ResourcesCompat.getColor(ui.loginNext.resources, color, null))
        ui.loginNext.isEnabled = enabled
    }

    private fun loginFirstTime(): Boolean {
        val prefs = requireContext()
            .getSharedPreferences(requireContext().packageName, Context.MODE_PRIVATE)
        // A missing key defaults to true, so a fresh install counts as a first visit; apply stores
        // false without blocking the caller.
        val firstTime =
            prefs.getBoolean("F95_LOGIN_VISIT_FIRST_TIME", true)
        if (firstTime) {

            prefs.edit()
                .putBoolean("F95_LOGIN_VISIT_FIRST_TIME", false)
                .apply()
        }
        return firstTime
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged on every resume, not only on creation, so returning to this
        // screen is counted again.
        Analytics.eventScreenView("login");
    }
}
