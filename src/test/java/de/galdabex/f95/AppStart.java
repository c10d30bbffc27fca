/*
 * Opens the main activity while a ClubBackend runs on its fixed port for the whole method, lets
 * the main looper run for about three seconds, then lays the window out at 1080 by 1920 pixels. It
 * prints the activity, toolbar title, selected bottom tab and every visible text found by a
 * recursive walk of the view tree, and renders the same tree into a PNG file. The backend is
 * closed when the block ends, after the screenshot is written.
 */
package de.galdabex.f95;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.galdabex.backend.ClubBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): plays the device. It starts the backend stand-ins on this
 * machine, lets Android create the app and open its launcher, then prints what the screen shows
 * and writes target/screenshot.png. Not part of the test run (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Try-with-resources closes the backend at the end of the block, also when a step throws.
        try (ClubBackend backend = new ClubBackend(Path.of("stubs/server/data"), ClubBackend.PORT)) {
            ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
            ActivityMain activity = controller.get();
            // Thirty rounds of idling the main looper with 100 ms sleeps in between give
            // background work about three seconds to post its results to the main thread.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            // An explicit exact measure and layout at 1080 by 1920 gives the views bounds matching
            // the bitmap drawn below, before texts are collected.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);

            TextView title = activity.findViewById(R.id.toolbar_title);
            BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation_view);
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            System.out.println("Title: " + title.getText());
            System.out.println("Selected tab: " + bar.getMenu().findItem(bar.getSelectedItemId()).getTitle());
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("Visible texts: " + texts);

            // PNG is lossless, so the quality of 100 passed to compress does not change the
            // output.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; FileOutputStream throws if the target
            // folder does not exist.
            File png = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }

    /**
     * Walks depth-first in child order; a view that is not visible ends the walk for its whole
     * subtree, and empty texts are skipped, so only text that can show is listed.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
