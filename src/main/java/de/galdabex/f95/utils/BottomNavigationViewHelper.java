/*
 * Makes a bottom bar visible again. When the view's CoordinatorLayout behaviour is a
 * HideBottomViewOnScrollBehavior, that behaviour slides the view up, so the behaviour's own hidden
 * or shown state stays in step. In every other case the view's vertical translation is simply set
 * back to zero.
 */
package de.galdabex.f95.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

/**
 * Brings the bottom bar back into view.
 */
public final class BottomNavigationViewHelper {

    private BottomNavigationViewHelper() {
    }

    /**
     * The cast to HideBottomViewOnScrollBehavior<View> is unchecked because the behaviour's type
     * argument is not kept at run time.
     */
    @SuppressWarnings("unchecked")
    public static void slideUpBottomNavigationView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof HideBottomViewOnScrollBehavior) {
            ((HideBottomViewOnScrollBehavior<View>) ((CoordinatorLayout.LayoutParams) params).getBehavior()).slideUp(view);
        } else {
            view.setTranslationY(0);
        }
    }
}
