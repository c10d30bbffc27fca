package de.galdabex.f95.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 * Helpers for screens.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Last resort when the local data can't be opened: wipes the app's data, which also ends the
     * app; if the system refuses, the activity at least closes.
     */
    public static void clearAppContentAndStopApp(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || !manager.clearApplicationUserData()) {
            activity.finishAffinity();
        }
    }

    public static void closeKeyboard(@Nullable Activity activity, View view) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
