/*
 * Inflates activity_news_detail or binds an existing copy, then looks up the body, date and title
 * views and the collapsing toolbar under the CoordinatorLayout root. Each inflate call passes
 * through bind, the one place that checks the views and builds the instance. The toolbar is kept
 * as its own nested binding, made from the news_detail_toolbar view.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import de.galdabex.f95.R;

/**
 * Holds direct references to the views of activity_news_detail, found once in bind. Every
 * field is final and non-null once constructed, so callers need no null checks.
 */
public final class ActivityNewsDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final WebView newsDetailBody;

  @NonNull
  public final TextView newsDetailDate;

  @NonNull
  public final TextView newsDetailTitle;

  /**
   * A nested binding over the included toolbar layout, not a view; its inner views are resolved by
   * its own bind.
   */
  @NonNull
  public final ToolbarNewsDetailCollapsingBinding newsDetailToolbar;

  private ActivityNewsDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull WebView newsDetailBody, @NonNull TextView newsDetailDate, @NonNull TextView newsDetailTitle, @NonNull ToolbarNewsDetailCollapsingBinding newsDetailToolbar) {
    this.rootView = rootView;
    this.newsDetailBody = newsDetailBody;
    this.newsDetailDate = newsDetailDate;
    this.newsDetailTitle = newsDetailTitle;
    this.newsDetailToolbar = newsDetailToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the CoordinatorLayout root itself; it is attached
    // by hand only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in the order body, date, title, toolbar, and the first absent id ends the block.
    // Example: with date and toolbar both gone, only news_detail_date is reported.
    missingId: {
      id = R.id.news_detail_body;
      WebView newsDetailBody = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailBody == null) {
        break missingId;
      }

      id = R.id.news_detail_date;
      TextView newsDetailDate = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailDate == null) {
        break missingId;
      }

      id = R.id.news_detail_title;
      TextView newsDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailTitle == null) {
        break missingId;
      }

      id = R.id.news_detail_toolbar;
      View newsDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailToolbar == null) {
        break missingId;
      }
      // Reached only after all three plain views were found, so a missing one means the toolbar
      // binding is never built.
      ToolbarNewsDetailCollapsingBinding binding_newsDetailToolbar = ToolbarNewsDetailCollapsingBinding.bind(newsDetailToolbar);

      // The cast requires the root to be a CoordinatorLayout; any other root type throws
      // ClassCastException.
      return new ActivityNewsDetailBinding((CoordinatorLayout) rootView, newsDetailBody, newsDetailDate, newsDetailTitle, binding_newsDetailToolbar);
    }
    // Converts the int id left by the failed lookup into its resource name, so the error text ends
    // in, for example, id/news_detail_title instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
