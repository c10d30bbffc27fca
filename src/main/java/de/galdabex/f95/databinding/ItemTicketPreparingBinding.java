/*
 * Binds the item_ticket_preparing layout, giving typed access to a caption TextView, an ImageView
 * and a title TextView under a ConstraintLayout root. Its members, field names and lookup order
 * match ItemTicketEmptyBinding, but it inflates and binds a different layout resource.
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

public final class ItemTicketPreparingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView preparingCaption;

  @NonNull
  public final ImageView preparingImage;

  @NonNull
  public final TextView preparingTitle;

  private ItemTicketPreparingBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemTicketPreparingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTicketPreparingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false whatever the argument, so inflate returns the layout's own
    // root; when attachToParent is true it is added to parent by hand.
    View root = inflater.inflate(R.layout.item_ticket_preparing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTicketPreparingBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup so that, after a break, getResourceName below
    // reports the view that was actually missing.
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

      // The root cast happens only here, after all three children were found; a root of another
      // class throws ClassCastException.
      return new ItemTicketPreparingBinding((ConstraintLayout) rootView, preparingCaption,
          preparingImage, preparingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
