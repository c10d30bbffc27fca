/*
 * Exposes the item_filter_match layout, a MaterialCardView with a title and two ShapeableImageView
 * logos, through typed fields. Both inflate overloads call bind, which checks logo_away, logo_home
 * and title in that order. It builds the binding only when all three are present and otherwise
 * throws for the first one absent.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import de.galdabex.f95.R;

/**
 * This class holds a direct reference to each {@link android.view.View View} with an ID in the layout.
 */
public final class ItemFilterMatchBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;
  
  @NonNull
  public final ShapeableImageView logoAway;
  
  @NonNull
  public final ShapeableImageView logoHome;
  
  @NonNull
  public final TextView title;
  
  private ItemFilterMatchBinding(@NonNull final MaterialCardView rootView,
      @NonNull final ShapeableImageView logoAway, @NonNull final ShapeableImageView logoHome,
      @NonNull final TextView title) {
    this.rootView = rootView;
    this.logoAway = logoAway;
    this.logoHome = logoHome;
    this.title = title;
  }
  
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the card root passed to bind, which is also the view the inflate overload attached
    // when asked to.
    return rootView;
  }
  
  @NonNull
  public static ItemFilterMatchBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static ItemFilterMatchBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only shapes the layout params; attaching is left to the explicit addView below,
    // so attachToParent true with a null parent throws NullPointerException.
    final View root = inflater.inflate(R.layout.item_filter_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  @NonNull
  public static ItemFilterMatchBinding bind(@NonNull final View rootView) {
    // id records the lookup being attempted, so the failure path after the block can name it.
    int id;
    missingId:
    {
      id = R.id.logo_away;
      // A view found under this ID must be a ShapeableImageView; otherwise the implicit cast
      // throws ClassCastException rather than the missing-view error.
      final ShapeableImageView logoAway = ViewBindings.findChildViewById(rootView, id);
      if (logoAway == null) {
        break missingId;
      }
      id = R.id.logo_home;
      final ShapeableImageView logoHome = ViewBindings.findChildViewById(rootView, id);
      if (logoHome == null) {
        break missingId;
      }
      id = R.id.title;
      final TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // All three children were found. The root is cast to MaterialCardView, which fails with
      // ClassCastException for any other root type.
      return new ItemFilterMatchBinding((MaterialCardView) rootView, logoAway, logoHome, title);
    }
    // For example, a root containing logo_away but neither logo_home nor title stops at logo_home,
    // and only that ID's resource name appears in the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
