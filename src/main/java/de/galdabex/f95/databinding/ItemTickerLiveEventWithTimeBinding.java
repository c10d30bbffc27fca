/*
 * Wraps an inflated ticker row and holds typed references to its eight child views plus the root,
 * so callers read them as fields instead of looking them up again. Callers either pass a
 * LayoutInflater to inflate, which builds the tree from the item_ticker_live_event_with_time
 * layout and hands it to bind, or pass an existing view straight to bind. bind resolves every
 * child once, and the private constructor only stores what bind found, so every instance has all
 * fields filled.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

/**
 * This class is for binding a live event item element in the ticker
 */
public final class ItemTickerLiveEventWithTimeBinding implements ViewBinding {
  /**
   * Kept private; the same object is returned by getRoot and, in this class, also exposed as the
   * public content field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a child lookup: bind casts the root itself, so content and getRoot refer to one and the
   * same view.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final LinearLayout tickeritemKind;

  @NonNull
  public final ImageView tickeritemKindIcon;

  @NonNull
  public final TextView tickeritemKindName;

  @NonNull
  public final TextView tickeritemPlayer;

  @NonNull
  public final LinearLayout tickeritemPlayerTeamContainer;

  @NonNull
  public final TextView tickeritemTeam;

  @NonNull
  public final TextView tickeritemText;

  @NonNull
  public final TextView tickeritemTime;

  private ItemTickerLiveEventWithTimeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull LinearLayout tickeritemKind,
      @NonNull ImageView tickeritemKindIcon, @NonNull TextView tickeritemKindName,
      @NonNull TextView tickeritemPlayer, @NonNull LinearLayout tickeritemPlayerTeamContainer,
      @NonNull TextView tickeritemTeam, @NonNull TextView tickeritemText,
      @NonNull TextView tickeritemTime) {
    this.rootView = rootView;
    this.content = content;
    this.tickeritemKind = tickeritemKind;
    this.tickeritemKindIcon = tickeritemKindIcon;
    this.tickeritemKindName = tickeritemKindName;
    this.tickeritemPlayer = tickeritemPlayer;
    this.tickeritemPlayerTeamContainer = tickeritemPlayerTeamContainer;
    this.tickeritemTeam = tickeritemTeam;
    this.tickeritemText = tickeritemText;
    this.tickeritemTime = tickeritemTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTickerLiveEventWithTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to take the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTickerLiveEventWithTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asks; attaching is done by
    // hand below so that the inflated root, not the parent, is returned here and can go to bind.
    // The parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.item_ticker_live_event_with_time, parent, false);
    // Passing true with a null parent throws here at addView, even though the parameter annotation
    // allows null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTickerLiveEventWithTimeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labeled block
    // leaves id naming the first view that was not found, in the order listed; later views are not
    // searched.
    missingId: {
      // A root that is not a RelativeLayout fails here with ClassCastException before any child is
      // looked up.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.tickeritem_kind;
      // The result is cast to the declared type on assignment, so a child with the right ID but
      // another view class throws ClassCastException instead of breaking out.
      LinearLayout tickeritemKind = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemKind == null) {
        break missingId;
      }

      id = R.id.tickeritem_kind_icon;
      ImageView tickeritemKindIcon = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemKindIcon == null) {
        break missingId;
      }

      id = R.id.tickeritem_kind_name;
      TextView tickeritemKindName = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemKindName == null) {
        break missingId;
      }

      id = R.id.tickeritem_player;
      TextView tickeritemPlayer = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemPlayer == null) {
        break missingId;
      }

      id = R.id.tickeritem_player_team_container;
      LinearLayout tickeritemPlayerTeamContainer = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemPlayerTeamContainer == null) {
        break missingId;
      }

      id = R.id.tickeritem_team;
      TextView tickeritemTeam = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemTeam == null) {
        break missingId;
      }

      id = R.id.tickeritem_text;
      TextView tickeritemText = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemText == null) {
        break missingId;
      }

      id = R.id.tickeritem_time;
      TextView tickeritemTime = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemTime == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null.
      return new ItemTickerLiveEventWithTimeBinding((RelativeLayout) rootView, content, tickeritemKind,
          tickeritemKindIcon, tickeritemKindName, tickeritemPlayer, tickeritemPlayerTeamContainer,
          tickeritemTeam, tickeritemText, tickeritemTime);
    }
    // Turns the numeric ID into its resource name in the package:type/entry form, so the message
    // names the view rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, so a layout that drops or renames one of
    // these IDs fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
