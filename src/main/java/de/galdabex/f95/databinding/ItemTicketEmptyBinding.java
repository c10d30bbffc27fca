/*
 * Binds the item_ticket_empty layout: a ConstraintLayout root with a caption text, an image and a
 * title text. The one-argument inflate forwards with no parent, the three-argument inflate builds
 * the tree and hands it to bind, and bind finds the three children by ID in caption, image, title
 * order before calling the private constructor.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ItemTicketEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView preparingCaption;

  @NonNull
  public final ImageView preparingImage;

  @NonNull
  public final TextView preparingTitle;

  private ItemTicketEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView preparingCaption, @NonNull ImageView preparingImage,
      @NonNull TextView preparingTitle) {
    this.rootView = rootView;
    this.preparingCaption = preparingCaption;
    this.preparingImage = preparingImage;
    this.preparingTitle = preparingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTicketEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTicketEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; when attachToParent is true the root is added
    // afterwards, which needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.item_ticket_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTicketEmptyBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the first missing view's ID; if the root is not a ConstraintLayout,
    // the cast at the return throws ClassCastException, but only after all three lookups succeed.
    missingId: {
      id = R.id.preparing_caption;
      TextView preparingCaption = ViewBindings.findChildViewById(rootView, id);
      if (preparingCaption == null) {
        break missingId;
      }

      id = R.id.preparing_image;
      ImageView preparingImage = ViewBindings.findChildViewById(rootView, id);
      if (preparingImage == null) {
        break missingId;
      }

      id = R.id.preparing_title;
      TextView preparingTitle = ViewBindings.findChildViewById(rootView, id);
      if (preparingTitle == null) {
        break missingId;
      }

      return new ItemTicketEmptyBinding((ConstraintLayout) rootView, preparingCaption,
          preparingImage, preparingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
