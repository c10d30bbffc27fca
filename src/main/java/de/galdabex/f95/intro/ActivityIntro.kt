/*
 * Type picks a pair of string arrays, and one button pages through them. The companion stores the
 * enum name in the intent; onCreate turns it back into a Type. The current index lives in page,
 * which show() reads and the click listener advances, and it is saved and restored under the TYPE
 * key.
 */
package de.galdabex.f95.intro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.databinding.ActivityIntroBinding

/**
 * A short tutorial, page by page: about geo notifications before the location request, or about
 * the login and offline tickets. The last page closes it with RESULT_OK.
 */
class ActivityIntro : AppCompatActivity() {

    /**
     * titles and texts are string-array resource ids read at the same index, so texts needs at
     * least as many entries as titles.
     */
    enum class Type(val titles: Int, val texts: Int) {
        GEO_TUTORIAL(R.array.intro_geo_titles, R.array.intro_geo_texts),
        LOGIN_TUTORIAL(R.array.intro_login_titles, R.array.intro_login_texts),
    }

    companion object {
        private const val TYPE = "TYPE"

        private fun intent(context: Context, type: Type) = Intent(context, ActivityIntro::class.java).putExtra(TYPE, type.name)

        @JvmStatic
        fun startViaLauncher(activity: Activity, type: Type, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(intent(activity, type))
        }

        @JvmStatic
        fun startTutorial(context: Context, type: Type) {
            context.startActivity(intent(context, type))
        }
    }

    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ui = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(ui.root)
        // A missing extra fails the !! with NullPointerException; a name that is not in Type makes
        // valueOf throw IllegalArgumentException.
        val type = Type.valueOf(intent.getStringExtra(TYPE)!!)
        val titles = resources.getStringArray(type.titles)
        val texts = resources.getStringArray(type.texts)
        page = savedInstanceState?.getInt(TYPE) ?: 0
        fun show() {
            ui.introTitle.text = titles[page]
            ui.introText.text = texts[page]
            ui.introImage.setImageResource(R.mipmap.ic_launcher)
            // Example: with three titles, pages 0 and 1 show intro_next and page 2 shows
            // intro_done.
            ui.introNext.setText(getString(if (page == titles.lastIndex) R.string.intro_done else R.string.intro_next))
        }
        ui.introNext.setOnClickListener {
            if (page == titles.lastIndex) {
                // Leaving any other way, such as with Back, sets no result, so a launcher from
                // startViaLauncher receives RESULT_CANCELED.
                setResult(RESULT_OK)
                finish()
            } else {
                page++
                show()
            }
        }
        show()
        // Logs, for example, intro_geo_tutorial for GEO_TUTORIAL.
        Analytics.eventScreenView("intro_" + type.name.lowercase())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(TYPE, page)
    }
}
