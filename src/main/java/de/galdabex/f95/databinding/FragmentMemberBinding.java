/*
 * Binds the fragment_member layout, whose FrameLayout root holds one required child FrameLayout,
 * subcontainer. inflate builds the tree and calls bind, which fails with a NullPointerException
 * naming the id when subcontainer is absent.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class FragmentMemberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout subcontainer;

  /**
   * Private; instances come only from bind after the lookup has succeeded.
   */
  private FragmentMemberBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout subcontainer) {
    this.rootView = rootView;
    this.subcontainer = subcontainer;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; attaching is done below only
    // when asked.
    View root = inflater.inflate(R.layout.fragment_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberBinding bind(@NonNull View rootView) {
    // With a single lookup no labeled block is needed; the id constant is used directly in the
    // check and in the message.
    FrameLayout subcontainer = ViewBindings.findChildViewById(rootView, R.id.subcontainer);
    if (subcontainer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.subcontainer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout's root to be a FrameLayout.
    return new FragmentMemberBinding((FrameLayout) rootView, subcontainer);
  }
}
