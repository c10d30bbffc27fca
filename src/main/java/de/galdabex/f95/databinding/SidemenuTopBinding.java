/*
 * Wraps an inflated sidemenu_top layout and holds references to the root and seventeen views
 * inside it, so callers can reach them without repeated id lookups. Callers get an instance from
 * one of the inflate overloads, which build the tree and hand its root to bind, or they call bind
 * on a root they already have. bind resolves every view by id in a fixed order and throws as soon
 * as one is absent, so a returned binding never carries a null view.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewButton;

/**
 * Every field is final and set once by the private constructor, so the references stay fixed for
 * the life of the binding and always point into the tree bind searched.
 */
public final class SidemenuTopBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and handed out through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout logoutContainer;

  @NonNull
  public final ImageView sidemenuBgLoggedIn;

  @NonNull
  public final ImageView sidemenuBgLoggedout;

  @NonNull
  public final Guideline sidemenuFirstnameGuidline;

  @NonNull
  public final TextView sidemenuHey;

  @NonNull
  public final ConstraintLayout sidemenuLoggedin;

  @NonNull
  public final ConstraintLayout sidemenuLoggedout;

  @NonNull
  public final ViewButton sidemenuLogin;

  @NonNull
  public final Guideline sidemenuLoginGuidline;

  @NonNull
  public final ConstraintLayout sidemenuLogout;

  @NonNull
  public final ConstraintLayout sidemenuMemberBecome;

  @NonNull
  public final ConstraintLayout sidemenuMemberBecomeContainer;

  @NonNull
  public final ImageView sidemenuMemberBecomePlayIco;

  @NonNull
  public final TextView sidemenuMemberBecomePlayTxt;

  @NonNull
  public final TextView sidemenuMemberFirstname;

  @NonNull
  public final ImageView sidemenuMemberId;

  @NonNull
  public final ConstraintLayout switchContainer;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The parameter order must match the argument order of the call in bind, because several
   * neighbours share a type, such as the two ImageView backgrounds, and a swap would still
   * compile.
   */
  private SidemenuTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout logoutContainer, @NonNull ImageView sidemenuBgLoggedIn,
      @NonNull ImageView sidemenuBgLoggedout, @NonNull Guideline sidemenuFirstnameGuidline,
      @NonNull TextView sidemenuHey, @NonNull ConstraintLayout sidemenuLoggedin,
      @NonNull ConstraintLayout sidemenuLoggedout, @NonNull ViewButton sidemenuLogin,
      @NonNull Guideline sidemenuLoginGuidline, @NonNull ConstraintLayout sidemenuLogout,
      @NonNull ConstraintLayout sidemenuMemberBecome,
      @NonNull ConstraintLayout sidemenuMemberBecomeContainer,
      @NonNull ImageView sidemenuMemberBecomePlayIco,
      @NonNull TextView sidemenuMemberBecomePlayTxt, @NonNull TextView sidemenuMemberFirstname,
      @NonNull ImageView sidemenuMemberId, @NonNull ConstraintLayout switchContainer) {
    this.rootView = rootView;
    this.logoutContainer = logoutContainer;
    this.sidemenuBgLoggedIn = sidemenuBgLoggedIn;
    this.sidemenuBgLoggedout = sidemenuBgLoggedout;
    this.sidemenuFirstnameGuidline = sidemenuFirstnameGuidline;
    this.sidemenuHey = sidemenuHey;
    this.sidemenuLoggedin = sidemenuLoggedin;
    this.sidemenuLoggedout = sidemenuLoggedout;
    this.sidemenuLogin = sidemenuLogin;
    this.sidemenuLoginGuidline = sidemenuLoginGuidline;
    this.sidemenuLogout = sidemenuLogout;
    this.sidemenuMemberBecome = sidemenuMemberBecome;
    this.sidemenuMemberBecomeContainer = sidemenuMemberBecomeContainer;
    this.sidemenuMemberBecomePlayIco = sidemenuMemberBecomePlayIco;
    this.sidemenuMemberBecomePlayTxt = sidemenuMemberBecomePlayTxt;
    this.sidemenuMemberFirstname = sidemenuMemberFirstname;
    this.sidemenuMemberId = sidemenuMemberId;
    this.switchContainer = switchContainer;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
   * API without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into layout params,
   * and the caller must attach the root to a container itself.
   */
  @NonNull
  public static SidemenuTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidemenuTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attaching, so that inflate returns the layout root rather
    // than the parent. A non-null parent still lets the root's layout_ attributes become layout
    // params.
    View root = inflater.inflate(R.layout.sidemenu_top, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in the order the fields are declared. Any miss jumps out of the
   * labeled block to the single error path at the end, so that path is not repeated seventeen
   * times.
   */
  @NonNull
  public static SidemenuTopBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      // The lookup order decides which id is reported. If both sidemenu_hey and sidemenu_login are
      // absent, the exception names sidemenu_hey, because its check runs first.
      id = R.id.logout_container;
      ConstraintLayout logoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoutContainer == null) {
        break missingId;
      }

      id = R.id.sidemenu_bg_loggedIn;
      ImageView sidemenuBgLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuBgLoggedIn == null) {
        break missingId;
      }

      id = R.id.sidemenu_bg_loggedout;
      ImageView sidemenuBgLoggedout = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuBgLoggedout == null) {
        break missingId;
      }

      id = R.id.sidemenu_firstname_guidline;
      Guideline sidemenuFirstnameGuidline = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuFirstnameGuidline == null) {
        break missingId;
      }

      id = R.id.sidemenu_hey;
      TextView sidemenuHey = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuHey == null) {
        break missingId;
      }

      id = R.id.sidemenu_loggedin;
      ConstraintLayout sidemenuLoggedin = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuLoggedin == null) {
        break missingId;
      }

      id = R.id.sidemenu_loggedout;
      ConstraintLayout sidemenuLoggedout = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuLoggedout == null) {
        break missingId;
      }

      id = R.id.sidemenu_login;
      ViewButton sidemenuLogin = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuLogin == null) {
        break missingId;
      }

      id = R.id.sidemenu_login_guidline;
      Guideline sidemenuLoginGuidline = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuLoginGuidline == null) {
        break missingId;
      }

      id = R.id.sidemenu_logout;
      ConstraintLayout sidemenuLogout = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuLogout == null) {
        break missingId;
      }

      id = R.id.sidemenu_member_become;
      ConstraintLayout sidemenuMemberBecome = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuMemberBecome == null) {
        break missingId;
      }

      id = R.id.sidemenu_member_become_container;
      ConstraintLayout sidemenuMemberBecomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuMemberBecomeContainer == null) {
        break missingId;
      }

      id = R.id.sidemenu_member_become_play_ico;
      ImageView sidemenuMemberBecomePlayIco = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuMemberBecomePlayIco == null) {
        break missingId;
      }

      id = R.id.sidemenu_member_become_play_txt;
      TextView sidemenuMemberBecomePlayTxt = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuMemberBecomePlayTxt == null) {
        break missingId;
      }

      id = R.id.sidemenu_member_firstname;
      TextView sidemenuMemberFirstname = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuMemberFirstname == null) {
        break missingId;
      }

      id = R.id.sidemenu_member_id;
      ImageView sidemenuMemberId = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuMemberId == null) {
        break missingId;
      }

      // This id is spelled switchContainer rather than in snake case, so the layout must keep that
      // exact spelling or this lookup fails.
      id = R.id.switchContainer;
      ConstraintLayout switchContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchContainer == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The cast of rootView happens here,
      // after the children were found, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view error.
      return new SidemenuTopBinding((ConstraintLayout) rootView, logoutContainer, sidemenuBgLoggedIn,
          sidemenuBgLoggedout, sidemenuFirstnameGuidline, sidemenuHey, sidemenuLoggedin,
          sidemenuLoggedout, sidemenuLogin, sidemenuLoginGuidline, sidemenuLogout,
          sidemenuMemberBecome, sidemenuMemberBecomeContainer, sidemenuMemberBecomePlayIco,
          sidemenuMemberBecomePlayTxt, sidemenuMemberFirstname, sidemenuMemberId, switchContainer);
    }
    // Runs only after a break, with id still holding the lookup that failed. getResourceName gives
    // the full package:type/entry name, so a missing logout view yields a message ending in
    // id/sidemenu_logout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
