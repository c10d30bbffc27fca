/*
 * Binds the item_ticket_stack layout, whose ConstraintLayout root holds three ShapeableImageView
 * children named back, middle and front. inflate builds the tree and calls bind; bind finds the
 * images by ID and only then constructs the instance, so no half-filled binding is returned.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import de.galdabex.f95.R;

public final class ItemTicketStackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView imageBack;

  @NonNull
  public final ShapeableImageView imageFront;

  @NonNull
  public final ShapeableImageView imageMiddle;

  /**
   * Stores views already resolved by bind and checks nothing itself; being private, it is reached
   * only through bind.
   */
  private ItemTicketStackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView imageBack, @NonNull ShapeableImageView imageFront,
      @NonNull ShapeableImageView imageMiddle) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.imageFront = imageFront;
    this.imageMiddle = imageMiddle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTicketStackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTicketStackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ticket_stack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTicketStackBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go back, front, middle, not the order the names suggest, so with several images
    // missing the error names image_back first, then image_front.
    missingId: {
      id = R.id.image_back;
      ShapeableImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_front;
      ShapeableImageView imageFront = ViewBindings.findChildViewById(rootView, id);
      if (imageFront == null) {
        break missingId;
      }

      id = R.id.image_middle;
      ShapeableImageView imageMiddle = ViewBindings.findChildViewById(rootView, id);
      if (imageMiddle == null) {
        break missingId;
      }

      return new ItemTicketStackBinding((ConstraintLayout) rootView, imageBack, imageFront,
          imageMiddle);
    }
    // Reached only through a break; the root's Resources turn the failing ID into its name, for
    // example the name of R.id.image_middle when only that image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
