/*
 * Binds the item_videohighlights_top layout to the same set of views as the video highlight list
 * item: a ConstraintLayout root, a nested ConstraintLayout, a LinearLayout, three texts and two
 * images. inflate produces the tree and hands it to bind, which checks each child id in turn. The
 * binding is built only when every child is present. The root is reused as the content field, so
 * getRoot() and content return one object. A missing child produces a NullPointerException
 * carrying that child's resource name, and no binding is created.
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

public final class ItemVideohighlightsTopBinding implements ViewBinding {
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
   * bind passes its root twice, as rootView and as content, so these two fields never differ.
   */
  private ItemVideohighlightsTopBinding(@NonNull ConstraintLayout rootView,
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
    // Identical to content, since both fields are set from the same view.
    return rootView;
  }

  @NonNull
  public static ItemVideohighlightsTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching. The caller must place the root in a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideohighlightsTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the inflated root. The addView call below
    // does the attaching, and with a null parent and attachToParent true it fails.
    View root = inflater.inflate(R.layout.item_videohighlights_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideohighlightsTopBinding bind(@NonNull View rootView) {
    // Always set just before each lookup, so after a break it is the id of the view that was
    // missing.
    int id;
    missingId: {
      // This nested layout is found by id, unlike content, which is taken from the root.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // The root view itself is the "content" layout
      ConstraintLayout content = (ConstraintLayout) rootView;

      // Any cast failure of the root happens before this point, after constraintLayout was found,
      // so a root that is not a ConstraintLayout throws ClassCastException instead of reporting a
      // missing id.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // Each of the five remaining lookups stores its id first and breaks on null, so later views
      // are never searched after a miss.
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

      // Sending content as both the first and third arguments makes the root and the content field
      // the same view.
      return new ItemVideohighlightsTopBinding(content, constraintLayout, content, linearLayout,
          newsVideohighlightsAuthorName, newsVideohighlightsImage, newsVideohighlightsSourceImage,
          newsVideohighlightsTime, newsVideohighlightsTitle);
    }
    // For example, with only news_videohighlights_source_image missing, the lookups for the author
    // name and image succeed, the source image lookup breaks, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
