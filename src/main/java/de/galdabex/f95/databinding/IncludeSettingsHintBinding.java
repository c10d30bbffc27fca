/*
 * Exposes the views of the include_settings_hint layout, whose root is a MaterialCardView, as
 * typed final fields, so callers reach the action text, caption, title, info icon, line and
 * barrier without looking them up again. Both inflate overloads end in bind. bind resolves each ID
 * once and hands the results to the private constructor, so an instance exists only when all six
 * child views were found. Nothing is reassigned after construction.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.galdabex.f95.R;

/**
 * This class holds a direct reference to each {@link android.view.View View} with an ID in the layout.
 */
public final class IncludeSettingsHintBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;
  
  @NonNull
  public final TextView action;
  
  @NonNull
  public final Barrier barrier;
  
  @NonNull
  public final TextView caption;
  
  @NonNull
  public final ImageView infoIcon;
  
  @NonNull
  public final View line;
  
  @NonNull
  public final TextView titleHint;
  
  private IncludeSettingsHintBinding(@NonNull final MaterialCardView rootView,
      @NonNull final TextView action, @NonNull final Barrier barrier,
      @NonNull final TextView caption, @NonNull final ImageView infoIcon, @NonNull final View line,
      @NonNull final TextView titleHint) {
    this.rootView = rootView;
    this.action = action;
    this.barrier = barrier;
    this.caption = caption;
    this.infoIcon = infoIcon;
    this.line = line;
    this.titleHint = titleHint;
  }
  
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }
  
  @NonNull
  public static IncludeSettingsHintBinding inflate(@NonNull final LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static IncludeSettingsHintBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching is
    // always done separately below, so attachToParent true with a null parent fails at addView
    // with a NullPointerException.
    final View root = inflater.inflate(R.layout.include_settings_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  @NonNull
  public static IncludeSettingsHintBinding bind(@NonNull final View rootView) {
    // id always holds the ID of the lookup in progress. When a lookup breaks out of the labeled
    // block, the code after it knows which view was missing.
    int id;
    missingId:
    {
      id = R.id.action;
      // findChildViewById searches the root's descendants. A view with this ID but another class
      // fails the implicit cast with a ClassCastException, not with the missing-view error.
      final TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }
      id = R.id.barrier;
      final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }
      id = R.id.caption;
      final TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }
      id = R.id.info_icon;
      final ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }
      id = R.id.line;
      final View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }
      id = R.id.title_hint;
      final TextView titleHint = ViewBindings.findChildViewById(rootView, id);
      if (titleHint == null) {
        break missingId;
      }
      // The cast assumes the layout root is a MaterialCardView. Any other root gets this far only
      // if all six IDs are found, and then throws ClassCastException.
      return new IncludeSettingsHintBinding((MaterialCardView) rootView, action, barrier, caption,
          infoIcon, line, titleHint);
    }
    // getResourceName turns the numeric ID into a readable resource name for the message. Lookups
    // run in the fixed order above, so if caption and line are both absent, only caption is
    // reported.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
