/*
 * Robolectric checks of the packaged resources. Every generated view binding found among the
 * compiled classes must inflate under its theme. The manifest must declare ActivityMain as the
 * only launcher, under an app theme whose colorPrimary is the app's color. The binding list comes
 * from scanning target/classes, so the classes must be compiled there before these tests run.
 */
package de.galdabex.f95;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;
import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every binding class in the build, found in the compiled classes. */
    private static List<Class<?>> bindingClasses() throws Exception {
        // Bindings are found by file name, so a new layout is covered without touching the test. A
        // missing folder makes dir.list() null, and the loop then throws.
        List<Class<?>> found = new ArrayList<>();
        for (String pkg : new String[]{"de.galdabex.f95.databinding", "at.privatra.sdk.bluecodesdk.databinding"}) {
            File dir = new File("target/classes/" + pkg.replace('.', '/'));
            for (String name : dir.list()) {
                if (name.endsWith("Binding.class")) found.add(Class.forName(pkg + "." + name.replace(".class", "")));
            }
        }
        return found;
    }

    /** A layout that lacks a bound view, or holds it under another class, fails its bind(). */
    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The SDK's web views take their services from its container, which the SDK's start sets up.
        at.privatra.sdk.bluecodesdk.injection.KoinContext.INSTANCE.init(RuntimeEnvironment.getApplication());
        List<Class<?>> bindings = bindingClasses();
        // A floor on the count keeps an empty or wrong folder from passing with nothing inflated.
        assertTrue(bindings.size() >= 63);
        for (Class<?> binding : bindings) {
            // The wallet's layout holds the VAS fragment, which needs the started SDK: the wallet test inflates it.
            if (binding.getSimpleName().equals("BcuiFragmentPrivatraBinding")) continue;
            // Layouts from the package beginning with at. are inflated under BCUi_Theme and all
            // others under Theme_F95, so the theme attributes they use resolve.
            int theme = binding.getPackage().getName().startsWith("at.") ? R.style.BCUi_Theme : R.style.Theme_F95;
            LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, theme));
            Method inflate = binding.getMethod("inflate", LayoutInflater.class);
            // inflate(LayoutInflater) is a static method, hence the null receiver; an exception
            // thrown by bind() arrives here wrapped in an InvocationTargetException.
            ViewBinding bound = (ViewBinding) inflate.invoke(null, inflater);
            assertNotNull(binding.getSimpleName(), bound.getRoot());
        }
    }

    @Test
    public void launcherIsTheMainScreenWithTheAppTheme() {
        Context app = RuntimeEnvironment.getApplication();
        // Limited to the app's own package, so exactly one launcher activity is expected.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        ActivityInfo main = found.get(0).activityInfo;
        assertEquals("de.galdabex.f95.ActivityMain", main.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.launchMode);

        // Applies the theme set on the application and reads colorPrimary, with 0 as the default
        // when it is unset; the TypedArray is recycled after the read.
        TypedArray a = new ContextThemeWrapper(app, app.getApplicationInfo().theme)
                .obtainStyledAttributes(new int[]{com.google.android.material.R.attr.colorPrimary});
        assertEquals(app.getColor(R.color.colorPrimary), a.getColor(0, 0));
        a.recycle();
    }
}
