/*
 * Holds typed references to the views of the fragment_login layout, so callers can reach the email
 * field, password field, next button and the other views without looking them up themselves.
 * Either inflate overload builds the view tree and passes its root to bind. bind resolves each
 * required id under that root in a fixed order and hands the results to the private constructor.
 * If any id is absent, bind throws instead of returning a partly filled object, so every public
 * field of a returned instance is non-null.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.galdabex.f95.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot so the ViewBinding
   * contract returns the concrete ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView loginBg;

  @NonNull
  public final EditText loginEmail;

  @NonNull
  public final ConstraintLayout loginEmailContainer;

  @NonNull
  public final ConstraintLayout loginEmailInnercontainer;

  @NonNull
  public final CircularProgressButton loginNext;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final ConstraintLayout loginPasswordContainer;

  @NonNull
  public final TextView loginPasswordForgott;

  @NonNull
  public final ConstraintLayout loginPasswordInnercontainer;

  @NonNull
  public final TextInputLayout loginPasswordLayout;

  @NonNull
  public final TextView loginPasswordRegister;

  @NonNull
  public final ImageView offlineTicketImage;

  @NonNull
  public final ConstraintLayout offlineTicketsContainer;

  @NonNull
  public final ImageView shadowMail;

  @NonNull
  public final ImageView shadowPw;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null before calling this.
   */
  private FragmentLoginBinding(@NonNull ScrollView rootView, @NonNull ImageView loginBg,
      @NonNull EditText loginEmail, @NonNull ConstraintLayout loginEmailContainer,
      @NonNull ConstraintLayout loginEmailInnercontainer,
      @NonNull CircularProgressButton loginNext, @NonNull TextInputEditText loginPassword,
      @NonNull ConstraintLayout loginPasswordContainer, @NonNull TextView loginPasswordForgott,
      @NonNull ConstraintLayout loginPasswordInnercontainer,
      @NonNull TextInputLayout loginPasswordLayout, @NonNull TextView loginPasswordRegister,
      @NonNull ImageView offlineTicketImage, @NonNull ConstraintLayout offlineTicketsContainer,
      @NonNull ImageView shadowMail, @NonNull ImageView shadowPw) {
    this.rootView = rootView;
    this.loginBg = loginBg;
    this.loginEmail = loginEmail;
    this.loginEmailContainer = loginEmailContainer;
    this.loginEmailInnercontainer = loginEmailInnercontainer;
    this.loginNext = loginNext;
    this.loginPassword = loginPassword;
    this.loginPasswordContainer = loginPasswordContainer;
    this.loginPasswordForgott = loginPasswordForgott;
    this.loginPasswordInnercontainer = loginPasswordInnercontainer;
    this.loginPasswordLayout = loginPasswordLayout;
    this.loginPasswordRegister = loginPasswordRegister;
    this.offlineTicketImage = offlineTicketImage;
    this.offlineTicketsContainer = offlineTicketsContainer;
    this.shadowMail = shadowMail;
    this.shadowPw = shadowPw;
  }

  /**
   * Returns the same ScrollView object that was handed to bind.
   */
  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent: the layout root gets no layout params from a parent
   * and is not attached anywhere.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater returns the
    // parent rather than the layout root when asked to attach. Adding the view by hand afterwards
    // keeps root as the layout's own root for bind, while passing parent still gives root layout
    // params that match it.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // When attachToParent is true, parent must be a real ViewGroup; the view is appended as its
    // last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first view that was
    // not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path
    // below. The lookups run in this order, so a layout lacking both login_email and shadow_pw
    // reports only login_email.
    missingId: {
      id = R.id.login_bg;
      // findChildViewById searches the root's descendants and yields null when no view has the id.
      // The result is assigned to the declared type, so a view of another class under this id
      // fails with a ClassCastException rather than the missing-view error.
      ImageView loginBg = ViewBindings.findChildViewById(rootView, id);
      if (loginBg == null) {
        break missingId;
      }

      id = R.id.login_email;
      EditText loginEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.login_email_container;
      ConstraintLayout loginEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailContainer == null) {
        break missingId;
      }

      id = R.id.login_email_innercontainer;
      ConstraintLayout loginEmailInnercontainer = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailInnercontainer == null) {
        break missingId;
      }

      id = R.id.login_next;
      CircularProgressButton loginNext = ViewBindings.findChildViewById(rootView, id);
      if (loginNext == null) {
        break missingId;
      }

      id = R.id.login_password;
      TextInputEditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_password_container;
      ConstraintLayout loginPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordContainer == null) {
        break missingId;
      }

      id = R.id.login_password_forgott;
      TextView loginPasswordForgott = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordForgott == null) {
        break missingId;
      }

      id = R.id.login_password_innercontainer;
      ConstraintLayout loginPasswordInnercontainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordInnercontainer == null) {
        break missingId;
      }

      id = R.id.login_password_layout;
      TextInputLayout loginPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordLayout == null) {
        break missingId;
      }

      id = R.id.login_password_register;
      TextView loginPasswordRegister = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordRegister == null) {
        break missingId;
      }

      id = R.id.offlineTicketImage;
      ImageView offlineTicketImage = ViewBindings.findChildViewById(rootView, id);
      if (offlineTicketImage == null) {
        break missingId;
      }

      id = R.id.offlineTicketsContainer;
      ConstraintLayout offlineTicketsContainer = ViewBindings.findChildViewById(rootView, id);
      if (offlineTicketsContainer == null) {
        break missingId;
      }

      id = R.id.shadow_mail;
      ImageView shadowMail = ViewBindings.findChildViewById(rootView, id);
      if (shadowMail == null) {
        break missingId;
      }

      id = R.id.shadow_pw;
      ImageView shadowPw = ViewBindings.findChildViewById(rootView, id);
      if (shadowPw == null) {
        break missingId;
      }

      // Casting the root to ScrollView requires the layout's top element to be a ScrollView; any
      // other root type throws ClassCastException here.
      return new FragmentLoginBinding((ScrollView) rootView, loginBg, loginEmail,
          loginEmailContainer, loginEmailInnercontainer, loginNext, loginPassword,
          loginPasswordContainer, loginPasswordForgott, loginPasswordInnercontainer,
          loginPasswordLayout, loginPasswordRegister, offlineTicketImage, offlineTicketsContainer,
          shadowMail, shadowPw);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message points
    // at the layout entry, for example one ending in id/login_next when login_next is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
