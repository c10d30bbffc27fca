/*
 * Binds the toolbar_news_detail_collapsing layout, whose AppBarLayout root holds an ImageView, a
 * SpinKitView progress indicator and a Toolbar. inflate builds the tree and hands its root to
 * bind. bind finds the three views by id in a fixed order and throws, naming the first one
 * missing. The root is exposed twice, through getRoot and through newsDetailImageContainer, and
 * both refer to the same AppBarLayout.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.appbar.AppBarLayout;

import de.galdabex.f95.R;

public final class ToolbarNewsDetailCollapsingBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView newsDetailImage;

  /**
   * Same object as rootView, because bind assigns both from one cast of the root.
   */
  @NonNull
  public final AppBarLayout newsDetailImageContainer;

  @NonNull
  public final SpinKitView progress;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarNewsDetailCollapsingBinding(@NonNull AppBarLayout rootView,
      @NonNull ImageView newsDetailImage, @NonNull AppBarLayout newsDetailImageContainer,
      @NonNull SpinKitView progress, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.newsDetailImage = newsDetailImage;
    this.newsDetailImageContainer = newsDetailImageContainer;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarNewsDetailCollapsingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarNewsDetailCollapsingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching, so that inflate returns the layout
    // root, not the parent.
    View root = inflater.inflate(R.layout.toolbar_news_detail_collapsing, parent, false);
    // Requires a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarNewsDetailCollapsingBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      // The image is checked first, so it is the id reported when it and a later view are both
      // absent.
      id = R.id.news_detail_image;
      ImageView newsDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailImage == null) {
        break missingId;
      }

      // The container is the root itself, so it is taken by a cast rather than an id lookup. The
      // cast runs before the progress and toolbar checks, so a root of the wrong type throws
      // ClassCastException even when a later view is also missing.
      AppBarLayout newsDetailImageContainer = (AppBarLayout) rootView;

      id = R.id.progress;
      SpinKitView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarNewsDetailCollapsingBinding((AppBarLayout) rootView, newsDetailImage,
          newsDetailImageContainer, progress, toolbar);
    }
    // id holds the last lookup attempted, which is news_detail_image, progress or toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
