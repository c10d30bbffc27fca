/*
 * View binding for the intro layout. inflate creates the view tree from the layout resource and
 * passes its root to bind. bind looks up each required child by id and wraps them, together with
 * the root, in a new instance. The lookups run in a fixed order, so the first view that can't be
 * found decides which id the error names.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewButton;

/**
 * Holds direct references to the views of activity_intro, found once in bind. Every
 * field is final and non-null once constructed, so callers need no null checks.
 */
public final class ActivityIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView introImage;

  @NonNull
  public final ViewButton introNext;

  @NonNull
  public final TextView introText;

  @NonNull
  public final TextView introTitle;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityIntroBinding(@NonNull LinearLayout rootView, @NonNull ImageView introImage, @NonNull ViewButton introNext, @NonNull TextView introText, @NonNull TextView introTitle) {
    this.rootView = rootView;
    this.introImage = introImage;
    this.introNext = introNext;
    this.introText = introText;
    this.introTitle = introTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards. Inflating with true
    // would return the parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true; a null parent makes this throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // A labelled block: a successful lookup returns from inside it, so the code after it runs only
    // on a break.
    missingId: {
      id = R.id.intro_image;
      ImageView introImage = ViewBindings.findChildViewById(rootView, id);
      if (introImage == null) {
        break missingId;
      }

      id = R.id.intro_next;
      ViewButton introNext = ViewBindings.findChildViewById(rootView, id);
      if (introNext == null) {
        break missingId;
      }

      id = R.id.intro_text;
      TextView introText = ViewBindings.findChildViewById(rootView, id);
      if (introText == null) {
        break missingId;
      }

      id = R.id.intro_title;
      TextView introTitle = ViewBindings.findChildViewById(rootView, id);
      if (introTitle == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityIntroBinding((LinearLayout) rootView, introImage, introNext, introText, introTitle);
    }
    // Here id holds the last id tried. For example, if intro_image and intro_next were found but
    // intro_text was not, the message names intro_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
