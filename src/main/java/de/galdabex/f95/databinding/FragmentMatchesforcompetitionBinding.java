/*
 * Binds the fragment_matchesforcompetition layout, giving typed access to an empty-state text, a
 * floating action button, a spinner, a swipe-refresh container and a RecyclerView. Both inflate
 * overloads inflate the layout and delegate to bind. bind looks up the five ids in a fixed order
 * and fails on the first absent one. Callers can rely on every public field of a returned binding
 * being non-null.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.galdabex.f95.R;

public final class FragmentMatchesforcompetitionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FloatingActionButton matchesCalendarAddAll;

  @NonNull
  public final SpinKitView progress;

  @NonNull
  public final SwipeRefreshLayout pulltorefresh;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only bind calls this, after all five lookups have succeeded.
   */
  private FragmentMatchesforcompetitionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyView, @NonNull FloatingActionButton matchesCalendarAddAll,
      @NonNull SpinKitView progress, @NonNull SwipeRefreshLayout pulltorefresh,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.matchesCalendarAddAll = matchesCalendarAddAll;
    this.progress = progress;
    this.pulltorefresh = pulltorefresh;
    this.recyclerView = recyclerView;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatchesforcompetitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchesforcompetitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from the parent while
    // still returning the layout root; the optional addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_matchesforcompetition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatchesforcompetitionBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips construction and leaves id on the lookup that failed, for
    // example R.id.progress when emptyView and the button were found but the spinner was not.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.matches_calendar_add_all;
      FloatingActionButton matchesCalendarAddAll = ViewBindings.findChildViewById(rootView, id);
      if (matchesCalendarAddAll == null) {
        break missingId;
      }

      id = R.id.progress;
      SpinKitView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.pulltorefresh;
      SwipeRefreshLayout pulltorefresh = ViewBindings.findChildViewById(rootView, id);
      if (pulltorefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // recycler_view is looked up last, so it is reported only when all earlier views exist.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentMatchesforcompetitionBinding((RelativeLayout) rootView, emptyView,
          matchesCalendarAddAll, progress, pulltorefresh, recyclerView);
    }
    // Builds the error text from the resource name of the id left in id by the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
