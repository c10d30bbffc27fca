/*
 * Connects a FragmentTickerHighlights to its layout: the constructor looks up the swipe-refresh
 * layout, the highlights RecyclerView and the empty-state TextView by id and assigns them to the
 * target's fields, and unbind clears them again.
 */
package de.galdabex.f95.ticker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.galdabex.f95.R;

public class FragmentTickerHighlights_ViewBinding implements Unbinder {
  private FragmentTickerHighlights target;

  @UiThread
  public FragmentTickerHighlights_ViewBinding(FragmentTickerHighlights target, View source) {
    this.target = target;

    // Throws if a view is missing or of another type; the quoted text names the field in that
    // message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ticker_swiptetorefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ticker_highlights_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyViewHighlights, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentTickerHighlights target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
