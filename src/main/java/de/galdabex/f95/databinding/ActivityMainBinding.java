/*
 * Inflates activity_main or takes an already inflated copy, then looks up each required child by
 * id in one pass through bind and stores it in a final field. Both inflate overloads end in bind,
 * and bind is the only caller of the private constructor, so a binding exists only once every
 * lookup has returned a view. The included toolbar layout is held as a nested ToolbarBinding
 * instead of a view, and the root DrawerLayout is reachable twice, through getRoot and through
 * drawerLayout.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewFabExpandable;

/**
 * Holds direct references to the views of activity_main, found once in bind. Every
 * field is final and non-null once constructed, so callers need no null checks.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as the public drawerLayout field; getRoot returns it already typed as
   * DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Not a view but a binding object built from the app_bar_layout view; the toolbar's own children
   * are reached through it.
   */
  @NonNull
  public final ToolbarBinding appBarLayout;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final FrameLayout bottomNavigationViewContainer;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final View flagPadding;

  @NonNull
  public final ImageView mainBadge;

  @NonNull
  public final FrameLayout mainBadgeContainer;

  @NonNull
  public final ImageView mainBadgeLoggedIn;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ViewFabExpandable privatraFab;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ToolbarBinding appBarLayout, @NonNull BottomNavigationView bottomNavigationView, @NonNull FrameLayout bottomNavigationViewContainer, @NonNull FrameLayout container, @NonNull DrawerLayout drawerLayout, @NonNull View flagPadding, @NonNull ImageView mainBadge, @NonNull FrameLayout mainBadgeContainer, @NonNull ImageView mainBadgeLoggedIn, @NonNull NavigationView navView, @NonNull ViewFabExpandable privatraFab) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomNavigationView = bottomNavigationView;
    this.bottomNavigationViewContainer = bottomNavigationViewContainer;
    this.container = container;
    this.drawerLayout = drawerLayout;
    this.flagPadding = flagPadding;
    this.mainBadge = mainBadge;
    this.mainBadgeContainer = mainBadgeContainer;
    this.mainBadgeLoggedIn = mainBadgeLoggedIn;
    this.navView = navView;
    this.privatraFab = privatraFab;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no container to resolve
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own DrawerLayout root, which
    // bind needs, instead of parent; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in field order, and the first absent id ends the block, so only that one is
    // reported. Example: with bottom_navigation_view and nav_view both absent, the message names
    // bottom_navigation_view and nav_view is never looked up.
    missingId: {
      id = R.id.app_bar_layout;
      View appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      // Built as soon as its view is found, before the remaining lookups; if a later view is
      // missing, the exception is thrown and this nested binding is dropped.
      ToolbarBinding binding_appBarLayout = ToolbarBinding.bind(appBarLayout);

      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_view_container;
      FrameLayout bottomNavigationViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationViewContainer == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.flag_padding;
      View flagPadding = ViewBindings.findChildViewById(rootView, id);
      if (flagPadding == null) {
        break missingId;
      }

      id = R.id.main_badge;
      ImageView mainBadge = ViewBindings.findChildViewById(rootView, id);
      if (mainBadge == null) {
        break missingId;
      }

      id = R.id.main_badge_container;
      FrameLayout mainBadgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainBadgeContainer == null) {
        break missingId;
      }

      id = R.id.main_badge_logged_in;
      ImageView mainBadgeLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (mainBadgeLoggedIn == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.privatra_fab;
      ViewFabExpandable privatraFab = ViewBindings.findChildViewById(rootView, id);
      if (privatraFab == null) {
        break missingId;
      }

      // drawerLayout is the root itself, taken by cast and not by lookup.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The cast throws ClassCastException when the view given to bind is not a DrawerLayout, so
      // bind only accepts a root of that type.
      return new ActivityMainBinding((DrawerLayout) rootView, binding_appBarLayout, bottomNavigationView, bottomNavigationViewContainer, container, drawerLayout, flagPadding, mainBadge, mainBadgeContainer, mainBadgeLoggedIn, navView, privatraFab);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing nav_view
    // yields a message ending in id/nav_view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as an unchecked NullPointerException, so callers of inflate and
    // bind need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
