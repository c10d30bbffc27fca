/*
 * Binds the item_topnews_topnews layout, whose root is a RelativeLayout, to a nested container, an
 * empty-state text, a pager indicator and a RecyclerView. Inflating and binding run in that order,
 * and bind checks the four ids one after another. The first id that finds no view stops the search
 * and raises an exception naming it. A successful binding therefore always holds four non-null
 * children plus the root.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import de.galdabex.f95.R;

public final class ItemTopnewsTopnewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerTopnews;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final IndefinitePagerIndicator indicatorTopnews;

  @NonNull
  public final RecyclerView recyclerViewNews;

  /**
   * Private, so only bind can build an instance, and bind does so only once every child lookup has
   * returned a view.
   */
  private ItemTopnewsTopnewsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerTopnews, @NonNull TextView emptyView,
      @NonNull IndefinitePagerIndicator indicatorTopnews, @NonNull RecyclerView recyclerViewNews) {
    this.rootView = rootView;
    this.containerTopnews = containerTopnews;
    this.emptyView = emptyView;
    this.indicatorTopnews = indicatorTopnews;
    this.recyclerViewNews = recyclerViewNews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopnewsTopnewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopnewsTopnewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a possibly non-null parent but attach false lets layout params match that
    // parent. Attaching happens separately below and requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_topnews_topnews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopnewsTopnewsBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path below knows which view was missing.
    int id;
    missingId: {
      // The nested container is looked up like any other child; it is a separate view from the
      // root RelativeLayout.
      id = R.id.container_topnews;
      RelativeLayout containerTopnews = ViewBindings.findChildViewById(rootView, id);
      if (containerTopnews == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.indicator_topnews;
      IndefinitePagerIndicator indicatorTopnews = ViewBindings.findChildViewById(rootView, id);
      if (indicatorTopnews == null) {
        break missingId;
      }

      id = R.id.recycler_view_news;
      RecyclerView recyclerViewNews = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewNews == null) {
        break missingId;
      }

      // The root is cast here, after the checks, so a root of another type fails with
      // ClassCastException rather than the missing-view error.
      return new ItemTopnewsTopnewsBinding((RelativeLayout) rootView, containerTopnews, emptyView,
          indicatorTopnews, recyclerViewNews);
    }
    // Only the first missing id is reported. If both emptyView and indicator_topnews are absent,
    // the message names emptyView, because the search stops there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
