/*
 * Binds the item_topnews_leaguetable layout: a FrameLayout root holding a TextView and a
 * RecyclerView. Callers get instances from inflate, which builds the tree and hands it to bind, or
 * from bind directly on an existing view; both children must be present or bind throws.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ItemTopnewsLeaguetableBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, which bind enforces by casting the root it is given.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView newsLeaguetableEmptyview;

  @NonNull
  public final RecyclerView recyclerViewLeaguetable;

  private ItemTopnewsLeaguetableBinding(@NonNull FrameLayout rootView,
      @NonNull TextView newsLeaguetableEmptyview,
      @NonNull RecyclerView recyclerViewLeaguetable) {
    this.rootView = rootView;
    this.newsLeaguetableEmptyview = newsLeaguetableEmptyview;
    this.recyclerViewLeaguetable = recyclerViewLeaguetable;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopnewsLeaguetableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopnewsLeaguetableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false and a parent given, the root takes the parent's layout params but
    // is left detached for the caller to add.
    View root = inflater.inflate(R.layout.item_topnews_leaguetable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopnewsLeaguetableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The emptyview TextView is found first; if it is missing, the recycler view is not searched
      // and the error names news_leaguetable_emptyview.
      id = R.id.news_leaguetable_emptyview;
      TextView newsLeaguetableEmptyview = ViewBindings.findChildViewById(rootView, id);
      if (newsLeaguetableEmptyview == null) {
        break missingId;
      }

      id = R.id.recycler_view_leaguetable;
      RecyclerView recyclerViewLeaguetable = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLeaguetable == null) {
        break missingId;
      }

      return new ItemTopnewsLeaguetableBinding((FrameLayout) rootView, newsLeaguetableEmptyview,
          recyclerViewLeaguetable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
