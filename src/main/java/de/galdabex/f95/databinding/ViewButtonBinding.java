/*
 * Binds the view_button layout, a FrameLayout root holding a single TextView with id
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

public final class ViewButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView buttonTextview;

  private ViewButtonBinding(@NonNull FrameLayout rootView, @NonNull TextView buttonTextview) {
    this.rootView = rootView;
    this.buttonTextview = buttonTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout root, then attaches it
    // below if asked.
    View root = inflater.inflate(R.layout.view_button, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewButtonBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block and no id variable. The id is written
    // directly in both the lookup and the error message.
    TextView buttonTextview = ViewBindings.findChildViewById(rootView, R.id.button_textview);
    if (buttonTextview == null) {
      String missingId = rootView.getResources().getResourceName(R.id.button_textview);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast only after the TextView was found, so a non-FrameLayout root throws
    // ClassCastException here.
    return new ViewButtonBinding((FrameLayout) rootView, buttonTextview);
  }
}
