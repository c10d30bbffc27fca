/*
 * Binds the item_topnews_socialnews layout to typed fields: inflate builds the view tree and
 * passes its root to bind, which finds an empty-state text, a second text and a RecyclerView by id
 * and wraps them with the root. Both inflate overloads end in bind, so an instance exists only
 * when all three children were found. If any is missing, bind throws before anything is built.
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

import de.galdabex.f95.R;

public final class ItemTopnewsSocialnewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView newsSocialnewsEmptyview;

  @NonNull
  public final TextView newsSocialnewsMore;

  @NonNull
  public final RecyclerView recyclerViewSocialnews;

  /**
   * Only bind calls this, after checking every lookup, so none of the arguments can be null.
   */
  private ItemTopnewsSocialnewsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView newsSocialnewsEmptyview, @NonNull TextView newsSocialnewsMore,
      @NonNull RecyclerView recyclerViewSocialnews) {
    this.rootView = rootView;
    this.newsSocialnewsEmptyview = newsSocialnewsEmptyview;
    this.newsSocialnewsMore = newsSocialnewsMore;
    this.recyclerViewSocialnews = recyclerViewSocialnews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopnewsSocialnewsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopnewsSocialnewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false, so layout params can match the
    // parent while adding is left to the next step. Passing true for attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_topnews_socialnews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopnewsSocialnewsBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after any break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.news_socialnews_emptyview;
      TextView newsSocialnewsEmptyview = ViewBindings.findChildViewById(rootView, id);
      if (newsSocialnewsEmptyview == null) {
        break missingId;
      }

      id = R.id.news_socialnews_more;
      TextView newsSocialnewsMore = ViewBindings.findChildViewById(rootView, id);
      if (newsSocialnewsMore == null) {
        break missingId;
      }

      id = R.id.recycler_view_socialnews;
      RecyclerView recyclerViewSocialnews = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSocialnews == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all three
      // children exist.
      return new ItemTopnewsSocialnewsBinding((LinearLayout) rootView, newsSocialnewsEmptyview,
          newsSocialnewsMore, recyclerViewSocialnews);
    }
    // This is reached only through a break. For example, if news_socialnews_more is absent, the
    // first lookup succeeds, the second returns null, and the message carries that second id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
