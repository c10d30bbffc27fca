/*
 * Exposes the item_ad layout, a RelativeLayout holding an image, through typed fields. Both
 * inflate overloads call bind, which requires a view with the ad_image ID and otherwise throws
 * naming it. The root is stored twice: once as the private root and once as the public content
 * field.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

/**
 * This class holds a direct reference to each {@link android.view.View View} with an ID in the layout.
 */
public final class ItemAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;
  
  @NonNull
  public final ImageView adImage;
  
  /**
   * Not a separate child view. It is the root object itself, reachable under this name as well as
   * through getRoot.
   */
  @NonNull
  public final RelativeLayout content;
  
  private ItemAdBinding(@NonNull final RelativeLayout rootView, @NonNull final ImageView adImage,
      @NonNull final RelativeLayout content) {
    this.rootView = rootView;
    this.adImage = adImage;
    this.content = content;
  }
  
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
  
  @NonNull
  public static ItemAdBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static ItemAdBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params here; adding to it happens on the next lines, and
    // only when attachToParent is true, which then needs a non-null parent.
    final View root = inflater.inflate(R.layout.item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  @NonNull
  public static ItemAdBinding bind(@NonNull final View rootView) {
    int id;
    missingId:
    {
      id = R.id.ad_image;
      final ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      // Only the ad_image lookup can break out of the block. The root is reused as content, so a
      // root that is not a RelativeLayout throws ClassCastException here.
      final RelativeLayout content = (RelativeLayout) rootView;

      return new ItemAdBinding((RelativeLayout) rootView, adImage, content);
    }
    // At this point id can only be R.id.ad_image, because that is the single lookup that breaks
    // out.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
