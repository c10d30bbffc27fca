/*
 * Binds the web view screen: a RelativeLayout root with an ObservableWebView, a SpinKitView, a
 * navigation container with two icons and a title, and a nointernet container with an icon and a
 * ViewButton. Callers use inflate or bind and then work through the nine typed fields. bind checks
 * all nine IDs in a fixed order and throws a NullPointerException naming the first one it cannot
 * find. No field is optional, so the web view and the nointernet views must all exist in the
 * layout together.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ObservableWebView;
import de.galdabex.f95.views.ViewButton;

/** A view binding for {@link RelativeLayout} and its descendants. */
public final class FragmentWebviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The lookup result is assigned with no check of its type, so a view of another class under
     * R.id.progress throws ClassCastException in bind.
     */
    @NonNull
    public final SpinKitView progress;

    /**
     * A type from this app's views package. bind requires the view under R.id.webview to be of
     * that class; a view of another class fails with ClassCastException.
     */
    @NonNull
    public final ObservableWebView webview;

    @NonNull
    public final ImageView webviewExternal;

    @NonNull
    public final RelativeLayout webviewNavigationContainer;

    /**
     * This container, its icon and its reload control are all required children of the root. bind
     * fails when the layout lacks any of them, even if the web view is present.
     */
    @NonNull
    public final RelativeLayout webviewNointernet;

    @NonNull
    public final ImageView webviewNointernetIcon;

    @NonNull
    public final ViewButton webviewNointernetReload;

    @NonNull
    public final ImageView webviewPrev;

    @NonNull
    public final TextView webviewTitle;

    /**
     * Private, so instances come only from bind, which has already checked each of the nine
     * children; none of the fields can be null.
     */
    private FragmentWebviewBinding(@NonNull RelativeLayout rootView,
            @NonNull SpinKitView progress, @NonNull ObservableWebView webview,
            @NonNull ImageView webviewExternal,
            @NonNull RelativeLayout webviewNavigationContainer,
            @NonNull RelativeLayout webviewNointernet, @NonNull ImageView webviewNointernetIcon,
            @NonNull ViewButton webviewNointernetReload, @NonNull ImageView webviewPrev,
            @NonNull TextView webviewTitle) {
        this.rootView = rootView;
        this.progress = progress;
        this.webview = webview;
        this.webviewExternal = webviewExternal;
        this.webviewNavigationContainer = webviewNavigationContainer;
        this.webviewNointernet = webviewNointernet;
        this.webviewNointernetIcon = webviewNointernetIcon;
        this.webviewNointernetReload = webviewNointernetReload;
        this.webviewPrev = webviewPrev;
        this.webviewTitle = webviewTitle;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflater from adding root to parent, so the returned view
        // is the inflated RelativeLayout that bind requires. addView attaches it afterwards when
        // requested.
        View root = inflater.inflate(R.layout.fragment_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebviewBinding bind(@NonNull View rootView) {
        int id;
        // The order of lookups decides which ID is reported. If both webview and webview_title are
        // missing, the break happens at webview and the message names only that one.
        missingId: {
            id = R.id.progress;
            SpinKitView progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.webview;
            ObservableWebView webview = ViewBindings.findChildViewById(rootView, id);
            if (webview == null) {
                break missingId;
            }

            id = R.id.webview_external;
            ImageView webviewExternal = ViewBindings.findChildViewById(rootView, id);
            if (webviewExternal == null) {
                break missingId;
            }

            id = R.id.webview_navigation_container;
            RelativeLayout webviewNavigationContainer = ViewBindings.findChildViewById(rootView, id);
            if (webviewNavigationContainer == null) {
                break missingId;
            }

            id = R.id.webview_nointernet;
            RelativeLayout webviewNointernet = ViewBindings.findChildViewById(rootView, id);
            if (webviewNointernet == null) {
                break missingId;
            }

            id = R.id.webview_nointernet_icon;
            ImageView webviewNointernetIcon = ViewBindings.findChildViewById(rootView, id);
            if (webviewNointernetIcon == null) {
                break missingId;
            }

            id = R.id.webview_nointernet_reload;
            ViewButton webviewNointernetReload = ViewBindings.findChildViewById(rootView, id);
            if (webviewNointernetReload == null) {
                break missingId;
            }

            id = R.id.webview_prev;
            ImageView webviewPrev = ViewBindings.findChildViewById(rootView, id);
            if (webviewPrev == null) {
                break missingId;
            }

            id = R.id.webview_title;
            TextView webviewTitle = ViewBindings.findChildViewById(rootView, id);
            if (webviewTitle == null) {
                break missingId;
            }

            // The RelativeLayout cast comes after every lookup, so a root of another type fails
            // here with ClassCastException rather than the missing-view error.
            return new FragmentWebviewBinding((RelativeLayout) rootView, progress, webview,
                    webviewExternal, webviewNavigationContainer, webviewNointernet,
                    webviewNointernetIcon, webviewNointernetReload, webviewPrev, webviewTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
