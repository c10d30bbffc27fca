/*
 * Binds the item_topnews_matches layout: a LinearLayout root with an IndefinitePagerIndicator from
 * the indefinitepagerindicator package, a TextView and a RecyclerView. inflate builds the tree
 * from the layout resource and passes it to bind, which resolves the three children by ID; the
 * private constructor only stores them, and as final fields they stay fixed for the instance's
 * lifetime.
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

public final class ItemTopnewsMatchesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IndefinitePagerIndicator indicatorTopnewsMatches;

  @NonNull
  public final TextView newsMatchesEmptyview;

  @NonNull
  public final RecyclerView recyclerViewMatches;

  private ItemTopnewsMatchesBinding(@NonNull LinearLayout rootView,
      @NonNull IndefinitePagerIndicator indicatorTopnewsMatches,
      @NonNull TextView newsMatchesEmptyview, @NonNull RecyclerView recyclerViewMatches) {
    this.rootView = rootView;
    this.indicatorTopnewsMatches = indicatorTopnewsMatches;
    this.newsMatchesEmptyview = newsMatchesEmptyview;
    this.recyclerViewMatches = recyclerViewMatches;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopnewsMatchesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopnewsMatchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_topnews_matches, parent, false);
    // Only this branch attaches; a true flag with a null parent throws NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopnewsMatchesBinding bind(@NonNull View rootView) {
    int id;
    // The order is indicator, empty view, recycler; the first null breaks out with id still
    // holding that view's ID.
    missingId: {
      id = R.id.indicator_topnews_matches;
      IndefinitePagerIndicator indicatorTopnewsMatches = ViewBindings.findChildViewById(rootView, id);
      if (indicatorTopnewsMatches == null) {
        break missingId;
      }

      id = R.id.news_matches_emptyview;
      TextView newsMatchesEmptyview = ViewBindings.findChildViewById(rootView, id);
      if (newsMatchesEmptyview == null) {
        break missingId;
      }

      id = R.id.recycler_view_matches;
      RecyclerView recyclerViewMatches = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMatches == null) {
        break missingId;
      }

      return new ItemTopnewsMatchesBinding((LinearLayout) rootView, indicatorTopnewsMatches,
          newsMatchesEmptyview, recyclerViewMatches);
    }
    // The message carries the resource name, not the number, of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
