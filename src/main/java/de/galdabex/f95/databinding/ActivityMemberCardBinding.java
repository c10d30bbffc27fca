package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import de.galdabex.f95.R;

/**
 * Holds direct references to the views of activity_member_card, found once in bind. Every
 * field is final and non-null once constructed, so callers need no null checks.
 */
public final class ActivityMemberCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView memberCardImage;

  private ActivityMemberCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView memberCardImage) {
    this.rootView = rootView;
    this.memberCardImage = memberCardImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_member_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberCardBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.member_card_image;
      ImageView memberCardImage = ViewBindings.findChildViewById(rootView, id);
      if (memberCardImage == null) {
        break missingId;
      }

      return new ActivityMemberCardBinding((FrameLayout) rootView, memberCardImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
