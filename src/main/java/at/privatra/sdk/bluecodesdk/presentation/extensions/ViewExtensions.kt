/*
 * Small helpers for views and contexts: visibility from a boolean, layout height callbacks,
 * background tint and text color from color resources, dp to pixel conversion, and dark mode and
 * Play services checks.
 */
package at.privatra.sdk.bluecodesdk.presentation.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * false gives GONE, not INVISIBLE, so the view takes no space in the layout.
 */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

/**
 * Calls back once with the view's height after its next layout.
 */
fun View.height(callback: (Int) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before the callback runs, so the callback fires once even if it triggers
            // another layout.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback(height)
        }
    })
}

/**
 * Calls back with the view's height whenever it changes.
 */
fun View.observeHeight(callback: (Int) -> Unit) {
    // -1 never equals a real height, so the first layout always reports, even a height of 0.
    var last = -1
    // This listener is never removed, so it keeps reporting as long as the view tree observer
    // lives.
    viewTreeObserver.addOnGlobalLayoutListener {
        if (height != last) {
            last = height
            callback(height)
        }
    }
}

fun View.setBackgroundTint(@ColorInt color: Int) {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
}

fun View.setBackgroundTintRes(@ColorRes color: Int) {
    setBackgroundTint(ContextCompat.getColor(context, color))
}

fun TextView.setTextColorRes(@ColorRes color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}

/**
 * The result is truncated: at density 2.625, 24 dp gives 63 px and 1 dp gives 2.625, which becomes
 * 2.
 */
fun Context.dpToPx(dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

/**
 * Masks the night bits of uiMode. Only UI_MODE_NIGHT_YES counts; NO and UNDEFINED give false.
 */
fun Context.isDarkMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * Any result other than SUCCESS, such as an update being required, counts as unavailable.
 */
fun Context.isGooglePlayServicesAvailable(): Boolean =
    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
