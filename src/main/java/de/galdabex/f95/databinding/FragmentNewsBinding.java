/*
 * Binds the fragment_news layout, a RelativeLayout with an empty-state text, a spinner, a
 * swipe-refresh container and a RecyclerView. inflate inflates the layout and calls bind. bind
 * looks up the four ids in order and throws on the first missing one, so a returned binding has no
 * null fields.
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

import de.galdabex.f95.R;

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final SpinKitView progress;

  @NonNull
  public final SwipeRefreshLayout pulltorefresh;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Reachable only from bind, which has verified each view.
   */
  private FragmentNewsBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyView,
      @NonNull SpinKitView progress, @NonNull SwipeRefreshLayout pulltorefresh,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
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
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, is handed to bind; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the failed lookup and jumps past the return to the throw below. For
    // example, with emptyView present but progress missing, id is R.id.progress.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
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
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new FragmentNewsBinding((RelativeLayout) rootView, emptyView, progress, pulltorefresh,
          recyclerView);
    }
    // getResourceName maps the remaining id to its resource name, so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
