/*
 * Binds the view_custom_tab layout, a ConstraintLayout root holding one ImageView. inflate builds
 * the tree and passes its root to bind, which returns the binding or throws when the ImageView
 * cannot be found.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ViewCustomTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  private ViewCustomTabBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so that inflate returns the layout root, while the parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.view_custom_tab, parent, false);
    // Requires a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomTabBinding bind(@NonNull View rootView) {
    // The lookup uses the framework id android.R.id.icon rather than an app id, so the layout's
    // ImageView must declare @android:id/icon. The error message then names that framework
    // resource.
    ImageView icon = ViewBindings.findChildViewById(rootView, android.R.id.icon);
    if (icon == null) {
      String missingId = rootView.getResources().getResourceName(android.R.id.icon);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Reached only when the icon exists. A root that is not a ConstraintLayout fails here with
    // ClassCastException.
    return new ViewCustomTabBinding((ConstraintLayout) rootView, icon);
  }
}
