/*
 * Binds the item_ticket_login layout: three TextViews for caption, login button and title inside a
 * ConstraintLayout root. inflate builds the tree from the layout resource and forwards it to bind;
 * bind fetches the children by ID, and the private constructor keeps the root and exposes the
 * three views as public final fields.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ItemTicketLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView title;

  private ItemTicketLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView caption,
      @NonNull TextView loginButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.caption = caption;
    this.loginButton = loginButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTicketLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTicketLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ticket_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTicketLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run caption, login_button, title; the first that returns null ends the block with id
    // holding that view's ID, and the rest are never searched.
    missingId: {
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.login_button;
      // The login button is typed as a TextView, so a layout that gives this ID to some other view
      // class fails with ClassCastException here.
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemTicketLoginBinding((ConstraintLayout) rootView, caption, loginButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
