/*
 * Binds the five views of the item_offline_ticket_admittance layout, which sit under a
 * ConstraintLayout root, to final fields. inflate builds the tree and hands its root to bind. bind
 * looks up date, icon, name, seating and teams in that order and either constructs the binding or
 * throws, naming the first missing ID.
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

public final class ItemOfflineTicketAdmittanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView seating;

  @NonNull
  public final TextView teams;

  private ItemOfflineTicketAdmittanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView date, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull TextView seating, @NonNull TextView teams) {
    this.rootView = rootView;
    this.date = date;
    this.icon = icon;
    this.name = name;
    this.seating = seating;
    this.teams = teams;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineTicketAdmittanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineTicketAdmittanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters for the root; attaching happens below,
    // and attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_offline_ticket_admittance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineTicketAdmittanceBinding bind(@NonNull View rootView) {
    int id;
    // For example, if date and icon are found but name is not, the break leaves id set to
    // R.id.name and the exception message names that ID. seating and teams are never looked up.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.seating;
      TextView seating = ViewBindings.findChildViewById(rootView, id);
      if (seating == null) {
        break missingId;
      }

      id = R.id.teams;
      TextView teams = ViewBindings.findChildViewById(rootView, id);
      if (teams == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; otherwise a ClassCastException is
      // thrown instead of the missing-view error.
      return new ItemOfflineTicketAdmittanceBinding((ConstraintLayout) rootView, date, icon, name,
          seating, teams);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
