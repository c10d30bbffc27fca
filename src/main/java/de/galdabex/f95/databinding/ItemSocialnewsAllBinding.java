/*
 * Wraps the view tree of the item_socialnews_all layout and exposes its root and six required
 * child views as final fields. Callers get an instance in one of two ways: inflate builds the tree
 * from the layout resource and passes it to bind, or bind is called on a tree that already exists.
 * bind looks up each child by ID once, so callers hold direct references instead of searching
 * again. It fails at once with a NullPointerException that names the first ID it cannot find.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;
import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemSocialnewsAllBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same RelativeLayout object here and in content.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate child: bind casts the root view itself into this field, so content and
   * getRoot() refer to one object.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final CircleImageView newsSocialnewsAuthorImage;

  @NonNull
  public final TextView newsSocialnewsAuthorName;

  @NonNull
  public final ImageView newsSocialnewsImage;

  @NonNull
  public final ImageView newsSocialnewsSourceImage;

  @NonNull
  public final TextView newsSocialnewsTime;

  @NonNull
  public final TextView newsSocialnewsTitle;

  /**
   * Private so that instances come only from bind, which has already checked every child argument
   * for null.
   */
  private ItemSocialnewsAllBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull CircleImageView newsSocialnewsAuthorImage,
      @NonNull TextView newsSocialnewsAuthorName, @NonNull ImageView newsSocialnewsImage,
      @NonNull ImageView newsSocialnewsSourceImage, @NonNull TextView newsSocialnewsTime,
      @NonNull TextView newsSocialnewsTitle) {
    this.rootView = rootView;
    this.content = content;
    this.newsSocialnewsAuthorImage = newsSocialnewsAuthorImage;
    this.newsSocialnewsAuthorName = newsSocialnewsAuthorName;
    this.newsSocialnewsImage = newsSocialnewsImage;
    this.newsSocialnewsSourceImage = newsSocialnewsSourceImage;
    this.newsSocialnewsTime = newsSocialnewsTime;
    this.newsSocialnewsTitle = newsSocialnewsTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout parameters on the root element are not resolved against
   * any container; the caller attaches the returned root itself.
   */
  @NonNull
  public static ItemSocialnewsAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSocialnewsAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so it returns the layout root rather than
    // the parent; a non-null parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.item_socialnews_all, parent, false);
    // Attaching happens here instead. parent must be non-null whenever attachToParent is true, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSocialnewsAllBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id before testing the result, so a break out of this block
    // leaves id naming the first missing view in lookup order.
    missingId: {
      // Throws ClassCastException if the supplied root is not a RelativeLayout.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.news_socialnews_author_image;
      // Searches the views beneath rootView for this ID and returns null when none matches, which
      // sends control to the error path after the block.
      CircleImageView newsSocialnewsAuthorImage = ViewBindings.findChildViewById(rootView, id);
      if (newsSocialnewsAuthorImage == null) {
        break missingId;
      }

      id = R.id.news_socialnews_author_name;
      TextView newsSocialnewsAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (newsSocialnewsAuthorName == null) {
        break missingId;
      }

      id = R.id.news_socialnews_image;
      ImageView newsSocialnewsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsSocialnewsImage == null) {
        break missingId;
      }

      id = R.id.news_socialnews_source_image;
      ImageView newsSocialnewsSourceImage = ViewBindings.findChildViewById(rootView, id);
      if (newsSocialnewsSourceImage == null) {
        break missingId;
      }

      id = R.id.news_socialnews_time;
      TextView newsSocialnewsTime = ViewBindings.findChildViewById(rootView, id);
      if (newsSocialnewsTime == null) {
        break missingId;
      }

      id = R.id.news_socialnews_title;
      TextView newsSocialnewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsSocialnewsTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new ItemSocialnewsAllBinding((RelativeLayout) rootView, content,
          newsSocialnewsAuthorImage, newsSocialnewsAuthorName, newsSocialnewsImage,
          newsSocialnewsSourceImage, newsSocialnewsTime, newsSocialnewsTitle);
    }
    // Example: if the author image is found but the author name is missing, id still holds
    // news_socialnews_author_name, and the message is "Missing required view with ID: " followed
    // by that ID's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
