/*
 * Gives typed access to the views of the item_ticker_highlight_team_home layout: the
 * RelativeLayout root plus seven required children. The children are the kind container, kind
 * icon, kind name, parent layout, player text, player-team container and time. inflate produces
 * the tree from the resource and passes it to bind, which resolves the children one by one and
 * stores them through the private constructor. If any ID is missing, bind throws a
 * NullPointerException with that ID's name, so a returned object never holds a null view.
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

public final class ItemTickerHighlightTeamHomeBinding implements ViewBinding {
  /**
   * Backs getRoot; the same RelativeLayout is also stored in content.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set from the root view itself, so it and getRoot() are one object.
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
  public final RelativeLayout tickeritemParent;

  @NonNull
  public final TextView tickeritemPlayer;

  @NonNull
  public final LinearLayout tickeritemPlayerTeamContainer;

  @NonNull
  public final TextView tickeritemTime;

  /**
   * Private so that every instance passes through bind's null checks first.
   */
  private ItemTickerHighlightTeamHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull LinearLayout tickeritemKind,
      @NonNull ImageView tickeritemKindIcon, @NonNull TextView tickeritemKindName,
      @NonNull RelativeLayout tickeritemParent, @NonNull TextView tickeritemPlayer,
      @NonNull LinearLayout tickeritemPlayerTeamContainer, @NonNull TextView tickeritemTime) {
    this.rootView = rootView;
    this.content = content;
    this.tickeritemKind = tickeritemKind;
    this.tickeritemKindIcon = tickeritemKindIcon;
    this.tickeritemKindName = tickeritemKindName;
    this.tickeritemParent = tickeritemParent;
    this.tickeritemPlayer = tickeritemPlayer;
    this.tickeritemPlayerTeamContainer = tickeritemPlayerTeamContainer;
    this.tickeritemTime = tickeritemTime;
  }

  /**
   * Returns the root for the caller to attach or to pass to an item holder.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; the caller decides where the root goes.
   */
  @NonNull
  public static ItemTickerHighlightTeamHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTickerHighlightTeamHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, and parent, if any, only
    // supplies the layout parameters.
    View root = inflater.inflate(R.layout.item_ticker_highlight_team_home, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTickerHighlightTeamHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set before each test, leaving this block by break keeps the ID that failed,
    // checked in the order written below.
    missingId: {
      // ClassCastException results if the root is not a RelativeLayout.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.tickeritem_kind;
      // Searches beneath rootView for the ID; a null result takes the error path instead of
      // building the object.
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

      id = R.id.tickeritem_parent;
      // Found by ID among the descendants, so it is a separate view from content.
      RelativeLayout tickeritemParent = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemParent == null) {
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

      id = R.id.tickeritem_time;
      TextView tickeritemTime = ViewBindings.findChildViewById(rootView, id);
      if (tickeritemTime == null) {
        break missingId;
      }

      // Only reached after all seven lookups succeeded.
      return new ItemTickerHighlightTeamHomeBinding((RelativeLayout) rootView, content,
          tickeritemKind, tickeritemKindIcon, tickeritemKindName, tickeritemParent, tickeritemPlayer,
          tickeritemPlayerTeamContainer, tickeritemTime);
    }
    // Example: if only tickeritem_player_team_container is absent, the first five checks pass, id
    // keeps that ID, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
