/*
 * Binds the view_button_wrap_content layout, a FrameLayout root holding one TextView with id
 * button_textview. inflate builds the tree and passes its root to bind, which returns the binding
 * or throws when that TextView is absent.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ViewButtonWrapContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView buttonTextview;

  private ViewButtonWrapContentBinding(@NonNull FrameLayout rootView,
      @NonNull TextView buttonTextview) {
    this.rootView = rootView;
    this.buttonTextview = buttonTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewButtonWrapContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewButtonWrapContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens below so that inflate
    // returns the layout root.
    View root = inflater.inflate(R.layout.view_button_wrap_content, parent, false);
    // A true attachToParent with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewButtonWrapContentBinding bind(@NonNull View rootView) {
    // The same button_textview id is used by the view_button layout. The lookup searches only this
    // rootView, so a view from another tree is never returned.
    TextView buttonTextview = ViewBindings.findChildViewById(rootView, R.id.button_textview);
    if (buttonTextview == null) {
      String missingId = rootView.getResources().getResourceName(R.id.button_textview);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast comes after the lookup, so a root of the wrong type throws ClassCastException
    // rather than the missing-view error.
    return new ViewButtonWrapContentBinding((FrameLayout) rootView, buttonTextview);
  }
}
