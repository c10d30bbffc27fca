/*
 * Binds the item_videohighlights_all layout, whose ConstraintLayout root holds a nested
 * ConstraintLayout, a LinearLayout, three texts and two images. Callers either inflate a fresh
 * tree or pass an existing root to bind. bind resolves the children by id in a fixed order and
 * builds the binding only when each one is present. The root view fills two slots: it is stored
 * both as the value getRoot() returns and as the content field, so the two are the same object.
 * The first child not found ends binding with an exception that names its id.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ItemVideohighlightsAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView newsVideohighlightsAuthorName;

  @NonNull
  public final ImageView newsVideohighlightsImage;

  @NonNull
  public final ImageView newsVideohighlightsSourceImage;

  @NonNull
  public final TextView newsVideohighlightsTime;

  @NonNull
  public final TextView newsVideohighlightsTitle;

  /**
   * The first and third parameters receive the same view from bind, so rootView and content always
   * refer to one ConstraintLayout.
   */
  private ItemVideohighlightsAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout content,
      @NonNull LinearLayout linearLayout, @NonNull TextView newsVideohighlightsAuthorName,
      @NonNull ImageView newsVideohighlightsImage,
      @NonNull ImageView newsVideohighlightsSourceImage, @NonNull TextView newsVideohighlightsTime,
      @NonNull TextView newsVideohighlightsTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.content = content;
    this.linearLayout = linearLayout;
    this.newsVideohighlightsAuthorName = newsVideohighlightsAuthorName;
    this.newsVideohighlightsImage = newsVideohighlightsImage;
    this.newsVideohighlightsSourceImage = newsVideohighlightsSourceImage;
    this.newsVideohighlightsTime = newsVideohighlightsTime;
    this.newsVideohighlightsTitle = newsVideohighlightsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as the public content field, so changes made through either affect
    // the one view.
    return rootView;
  }

  @NonNull
  public static ItemVideohighlightsAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, so the caller must add it to a container before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideohighlightsAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout params because attach is false. Attaching is
    // done by hand below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_videohighlights_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideohighlightsAllBinding bind(@NonNull View rootView) {
    // Records the id being looked up, so a break leaves the missing view's id here for the
    // message.
    int id;
    missingId: {
      // The nested constraintLayout is a separate child found by id, distinct from the root that
      // serves as content.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // The root view itself is the "content" layout
      ConstraintLayout content = (ConstraintLayout) rootView;

      // The cast of the root above happens only after constraintLayout was found. A root of
      // another type therefore throws ClassCastException there, before the remaining ids are
      // checked.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The remaining five lookups follow the same pattern: each stores its id first, then breaks
      // out at the first null.
      id = R.id.news_videohighlights_author_name;
      TextView newsVideohighlightsAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (newsVideohighlightsAuthorName == null) {
        break missingId;
      }

      id = R.id.news_videohighlights_image;
      ImageView newsVideohighlightsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsVideohighlightsImage == null) {
        break missingId;
      }

      id = R.id.news_videohighlights_source_image;
      ImageView newsVideohighlightsSourceImage = ViewBindings.findChildViewById(rootView, id);
      if (newsVideohighlightsSourceImage == null) {
        break missingId;
      }

      id = R.id.news_videohighlights_time;
      TextView newsVideohighlightsTime = ViewBindings.findChildViewById(rootView, id);
      if (newsVideohighlightsTime == null) {
        break missingId;
      }

      id = R.id.news_videohighlights_title;
      TextView newsVideohighlightsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsVideohighlightsTitle == null) {
        break missingId;
      }

      // Passing content in both the root slot and the content slot is what makes getRoot() and the
      // content field identical.
      return new ItemVideohighlightsAllBinding(content, constraintLayout, content, linearLayout,
          newsVideohighlightsAuthorName, newsVideohighlightsImage, newsVideohighlightsSourceImage,
          newsVideohighlightsTime, newsVideohighlightsTitle);
    }
    // For example, if news_videohighlights_time is absent but every earlier view exists, the
    // search stops there and news_videohighlights_title is never checked. The message names only
    // the time id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
