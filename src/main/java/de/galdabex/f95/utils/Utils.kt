package de.galdabex.f95.utils

import android.graphics.Color
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import java.time.OffsetDateTime
import kotlin.time.Duration
import kotlin.time.toJavaDuration

/** Lets the view (a child of a CoordinatorLayout) slide away while the content scrolls. */
fun enableScrollingBehavior(view: View) {
    (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = HideBottomViewOnScrollBehavior<View>()
}

/** Keeps the view in place while the content scrolls, shown. */
fun disableScrollingBehavior(view: View) {
    (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = null
    view.translationY = 0f
}

operator fun OffsetDateTime.plus(duration: Duration): OffsetDateTime? = plus(duration.toJavaDuration())

/** "#RRGGBB" (or "#AARRGGBB") as a colour. */
fun String.toColorInt(): Int = Color.parseColor(this)
