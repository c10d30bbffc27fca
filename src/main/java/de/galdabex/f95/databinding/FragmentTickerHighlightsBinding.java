/*
 * Binds the ticker highlights layout, whose root is itself a SwipeRefreshLayout, to its
 * empty-state text, a RecyclerView and the refresh layout. bind looks up only the two child ids.
 * The refresh layout is not looked up but taken from the root, so tickerSwiptetorefresh and
 * getRoot return the same object.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class FragmentTickerHighlightsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView emptyViewHighlights;

  @NonNull
  public final RecyclerView tickerHighlightsRecyclerview;

  /**
   * Same instance as rootView, so setting refresh state through either reference affects the one
   * view.
   */
  @NonNull
  public final SwipeRefreshLayout tickerSwiptetorefresh;

  private FragmentTickerHighlightsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView emptyViewHighlights,
      @NonNull RecyclerView tickerHighlightsRecyclerview,
      @NonNull SwipeRefreshLayout tickerSwiptetorefresh) {
    this.rootView = rootView;
    this.emptyViewHighlights = emptyViewHighlights;
    this.tickerHighlightsRecyclerview = tickerHighlightsRecyclerview;
    this.tickerSwiptetorefresh = tickerSwiptetorefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTickerHighlightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTickerHighlightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ticker_highlights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTickerHighlightsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // Only emptyViewHighlights and ticker_highlights_recyclerview can fail here, in that order, so
    // only those ids can appear in the error.
    missingId: {
      id = R.id.emptyViewHighlights;
      TextView emptyViewHighlights = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewHighlights == null) {
        break missingId;
      }

      id = R.id.ticker_highlights_recyclerview;
      RecyclerView tickerHighlightsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tickerHighlightsRecyclerview == null) {
        break missingId;
      }

      // The root is reused instead of searched for, so no id check is needed. A root that is not a
      // SwipeRefreshLayout throws ClassCastException at this cast, before the identical cast in
      // the constructor call.
      SwipeRefreshLayout tickerSwiptetorefresh = (SwipeRefreshLayout) rootView;

      return new FragmentTickerHighlightsBinding((SwipeRefreshLayout) rootView, emptyViewHighlights,
          tickerHighlightsRecyclerview, tickerSwiptetorefresh);
    }
    // Reached only from the two lookups above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
