/*
 * Inflates fragment_train_ticket or binds an existing copy, looks up ten children under its
 * ScrollView root and keeps them in final fields. Arrows, images and text views are typed as their
 * widget classes, content and overlay stay plain View, and event_container is wrapped in an
 * IncludeEventBinding. Every entry point ends in bind, the only caller of the constructor, so a
 * returned binding has every field set.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import de.galdabex.f95.R;

/**
 * Holds direct references to the views of fragment_train_ticket, found once in bind. Every
 * field is final and non-null once constructed, so callers need no null checks.
 */
public final class FragmentTrainTicketBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView arrowNext;

  @NonNull
  public final ImageView arrowPrev;

  /**
   * Held only as View, so whatever widget type the layout uses for content binds here without a
   * cast.
   */
  @NonNull
  public final View content;

  /**
   * Not a view: a nested binding built from the event_container view, giving typed access to the
   * included layout's children.
   */
  @NonNull
  public final IncludeEventBinding eventContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final View overlay;

  /**
   * An androidx ViewPager2; nothing in this class sets its adapter.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ImageView rheinbahnImage;

  @NonNull
  public final ImageView ribbon;

  @NonNull
  public final TextView start;

  private FragmentTrainTicketBinding(@NonNull ScrollView rootView, @NonNull ImageView arrowNext, @NonNull ImageView arrowPrev, @NonNull View content, @NonNull IncludeEventBinding eventContainer, @NonNull TextView name, @NonNull View overlay, @NonNull ViewPager2 pager, @NonNull ImageView rheinbahnImage, @NonNull ImageView ribbon, @NonNull TextView start) {
    this.rootView = rootView;
    this.arrowNext = arrowNext;
    this.arrowPrev = arrowPrev;
    this.content = content;
    this.eventContainer = eventContainer;
    this.name = name;
    this.overlay = overlay;
    this.pager = pager;
    this.rheinbahnImage = rheinbahnImage;
    this.ribbon = ribbon;
    this.start = start;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the ScrollView itself for bind. If attachToParent
    // is true, the root is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_train_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainTicketBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // The ten lookups run in field order, and the first absent id stops the block. Example: with
    // ribbon and start both missing, ribbon is named and start is never looked up.
    missingId: {
      id = R.id.arrow_next;
      ImageView arrowNext = ViewBindings.findChildViewById(rootView, id);
      if (arrowNext == null) {
        break missingId;
      }

      id = R.id.arrow_prev;
      ImageView arrowPrev = ViewBindings.findChildViewById(rootView, id);
      if (arrowPrev == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.event_container;
      View eventContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventContainer == null) {
        break missingId;
      }
      // Built in the middle of the chain, so a miss from name onward still throws after this
      // nested binding has already been built.
      IncludeEventBinding binding_eventContainer = IncludeEventBinding.bind(eventContainer);

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.rheinbahn_image;
      ImageView rheinbahnImage = ViewBindings.findChildViewById(rootView, id);
      if (rheinbahnImage == null) {
        break missingId;
      }

      id = R.id.ribbon;
      ImageView ribbon = ViewBindings.findChildViewById(rootView, id);
      if (ribbon == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      // Casting to ScrollView throws ClassCastException if bind is given a view with another root
      // type.
      return new FragmentTrainTicketBinding((ScrollView) rootView, arrowNext, arrowPrev, content, binding_eventContainer, name, overlay, pager, rheinbahnImage, ribbon, start);
    }
    // The id left by the failing lookup becomes its resource name, for example one ending in
    // id/ribbon, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
