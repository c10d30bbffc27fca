/*
 * Binds the item_topnews_videohighlights layout, a LinearLayout root holding a pager indicator, an
 * empty-state text, a second text and a RecyclerView. Callers either inflate a fresh tree or hand
 * an existing root to bind. Either way, bind resolves the four children by id in a fixed order and
 * builds the binding only if all four are present. Otherwise it throws a NullPointerException
 * naming the first missing id. The fields are final and set only in the private constructor, so
 * they keep pointing at the tree that was bound.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import de.galdabex.f95.R;

public final class ItemTopnewsVideohighlightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IndefinitePagerIndicator indicatorTopnewsVideos;

  @NonNull
  public final TextView newsVideohighlightsEmptyview;

  @NonNull
  public final TextView newsVideohighlightsMore;

  @NonNull
  public final RecyclerView recyclerViewVideohighlights;

  /**
   * Reached only from bind once all four lookups have succeeded, so each field is non-null for the
   * whole life of the binding.
   */
  private ItemTopnewsVideohighlightsBinding(@NonNull LinearLayout rootView,
      @NonNull IndefinitePagerIndicator indicatorTopnewsVideos,
      @NonNull TextView newsVideohighlightsEmptyview, @NonNull TextView newsVideohighlightsMore,
      @NonNull RecyclerView recyclerViewVideohighlights) {
    this.rootView = rootView;
    this.indicatorTopnewsVideos = indicatorTopnewsVideos;
    this.newsVideohighlightsEmptyview = newsVideohighlightsEmptyview;
    this.newsVideohighlightsMore = newsVideohighlightsMore;
    this.recyclerViewVideohighlights = recyclerViewVideohighlights;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopnewsVideohighlightsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root is left
    // detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopnewsVideohighlightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the new root itself rather than the
    // parent. Adding to the parent is done by hand below, and with a null parent that step fails
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_topnews_videohighlights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopnewsVideohighlightsBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so it identifies the missing view once control leaves
    // the block by break.
    int id;
    missingId: {
      // Lookups run in a fixed order: indicator, empty text, second text, list. A null at any step
      // skips the remaining ones.
      id = R.id.indicator_topnews_videos;
      IndefinitePagerIndicator indicatorTopnewsVideos = ViewBindings.findChildViewById(rootView, id);
      if (indicatorTopnewsVideos == null) {
        break missingId;
      }

      id = R.id.news_videohighlights_emptyview;
      TextView newsVideohighlightsEmptyview = ViewBindings.findChildViewById(rootView, id);
      if (newsVideohighlightsEmptyview == null) {
        break missingId;
      }

      id = R.id.news_videohighlights_more;
      TextView newsVideohighlightsMore = ViewBindings.findChildViewById(rootView, id);
      if (newsVideohighlightsMore == null) {
        break missingId;
      }

      id = R.id.recycler_view_videohighlights;
      RecyclerView recyclerViewVideohighlights = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVideohighlights == null) {
        break missingId;
      }

      // The root is cast only after all children were found, so a root that is not a LinearLayout
      // throws ClassCastException instead.
      return new ItemTopnewsVideohighlightsBinding((LinearLayout) rootView,
          indicatorTopnewsVideos, newsVideohighlightsEmptyview, newsVideohighlightsMore,
          recyclerViewVideohighlights);
    }
    // For example, if only recycler_view_videohighlights is absent, the first three lookups
    // succeed and the fourth breaks out. The message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
