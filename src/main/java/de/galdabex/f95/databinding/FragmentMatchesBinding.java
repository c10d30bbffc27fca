/*
 * Binds the fragment_matches layout: inflate builds the tree, and bind collects its tab layout and
 * view pager, throwing if either id is missing. The root LinearLayout is also exposed as content,
 * so content and getRoot refer to the same object.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewTabLayout;

public final class FragmentMatchesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ViewTabLayout matchesTabhost;

  @NonNull
  public final ViewPager matchesViewpager;

  private FragmentMatchesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull ViewTabLayout matchesTabhost, @NonNull ViewPager matchesViewpager) {
    this.rootView = rootView;
    this.content = content;
    this.matchesTabhost = matchesTabhost;
    this.matchesViewpager = matchesViewpager;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatchesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent; attaching
    // is then done by addView.
    View root = inflater.inflate(R.layout.fragment_matches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatchesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content is the root itself, cast without a lookup, so it cannot be missing; the cast needs
      // a LinearLayout root.
      LinearLayout content = (LinearLayout) rootView;

      // The tab layout is checked before the pager, so if both are absent the error names
      // matches_tabhost.
      id = R.id.matches_tabhost;
      ViewTabLayout matchesTabhost = ViewBindings.findChildViewById(rootView, id);
      if (matchesTabhost == null) {
        break missingId;
      }

      id = R.id.matches_viewpager;
      ViewPager matchesViewpager = ViewBindings.findChildViewById(rootView, id);
      if (matchesViewpager == null) {
        break missingId;
      }

      return new FragmentMatchesBinding((LinearLayout) rootView, content, matchesTabhost,
          matchesViewpager);
    }
    // Reached only through a break; id holds the first missing id, which getResourceName turns
    // into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
