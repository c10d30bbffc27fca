/*
 * View binding for the login layout. inflate builds the view tree and passes the root to bind.
 * bind finds the included app bar and wraps it in its own ToolbarBinding, then finds the fragment
 * container, and stops at the first view that is missing.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import de.galdabex.f95.R;

/**
 * Holds direct references to the views of activity_login, found once in bind. Every
 * field is final and non-null once constructed, so callers need no null checks.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View, so the toolbar layout's own views are reached through it.
   */
  @NonNull
  public final ToolbarBinding appBarLayout;

  @NonNull
  public final FragmentContainerView container;

  /**
   * Private, so instances come only from bind, after both parts have been resolved.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appBarLayout, @NonNull FragmentContainerView container) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards, because inflating with true
    // would return the parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      // Looked up as a plain View because its root is handed on to ToolbarBinding.bind, not kept
      // itself.
      View appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      // The toolbar is bound before the container is looked up, so any exception from
      // ToolbarBinding.bind stops this method before container is checked.
      ToolbarBinding binding_appBarLayout = ToolbarBinding.bind(appBarLayout);

      id = R.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, binding_appBarLayout, container);
    }
    // Here id holds the last id tried, so a missing container is named here even though the app
    // bar was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
