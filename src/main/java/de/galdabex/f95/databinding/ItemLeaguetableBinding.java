/*
 * Exposes one row of the item_leaguetable layout through typed fields: position, team name and
 * icon, games, goals, goal difference and points, plus a divider and an inner LinearLayout. Both
 * inflate overloads call bind. bind first takes the RelativeLayout root as content, then resolves
 * nine child IDs in a fixed order, and either builds the binding with all of them or throws for
 * the first one missing.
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
 * This class holds a direct reference to each {@link android.view.View View} with an ID in the layout.
 */
public final class ItemLeaguetableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;
  
  /**
   * The same object as the root, not a nested layout; content and getRoot return one view.
   */
  @NonNull
  public final RelativeLayout content;
  
  /**
   * The only child here typed as a container; bind requires it to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout tableContent;
  
  @NonNull
  public final TextView tableDiff;
  
  /**
   * Typed as a plain View, so any view class under the table_divider ID passes the lookup.
   */
  @NonNull
  public final View tableDivider;
  
  @NonNull
  public final TextView tableGames;
  
  @NonNull
  public final TextView tableGoals;
  
  @NonNull
  public final TextView tablePoints;
  
  @NonNull
  public final TextView tablePosition;
  
  @NonNull
  public final TextView tableTeam;
  
  @NonNull
  public final ImageView tableTeamIcon;
  
  private ItemLeaguetableBinding(@NonNull final RelativeLayout rootView,
      @NonNull final RelativeLayout content, @NonNull final LinearLayout tableContent,
      @NonNull final TextView tableDiff, @NonNull final View tableDivider,
      @NonNull final TextView tableGames, @NonNull final TextView tableGoals,
      @NonNull final TextView tablePoints, @NonNull final TextView tablePosition,
      @NonNull final TextView tableTeam, @NonNull final ImageView tableTeamIcon) {
    this.rootView = rootView;
    this.content = content;
    this.tableContent = tableContent;
    this.tableDiff = tableDiff;
    this.tableDivider = tableDivider;
    this.tableGames = tableGames;
    this.tableGoals = tableGoals;
    this.tablePoints = tablePoints;
    this.tablePosition = tablePosition;
    this.tableTeam = tableTeam;
    this.tableTeamIcon = tableTeamIcon;
  }
  
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
  
  @NonNull
  public static ItemLeaguetableBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static ItemLeaguetableBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent provide layout params.
    // Attaching is done by the explicit addView, so a null parent with attachToParent true throws
    // there.
    final View root = inflater.inflate(R.layout.item_leaguetable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  @NonNull
  public static ItemLeaguetableBinding bind(@NonNull final View rootView) {
    // The cast runs before any ID check. A root that is not a RelativeLayout throws
    // ClassCastException even when every child is present, and the missing-view message is never
    // reached.
    final RelativeLayout content = (RelativeLayout) rootView;

    // id tracks the current lookup so the code after the labeled block can report which view was
    // absent.
    int id;
    missingId:
    {
      id = R.id.table_content;
      // findChildViewById searches below the root. A view with this ID but the wrong class fails
      // the implicit cast instead of returning null.
      final LinearLayout tableContent = ViewBindings.findChildViewById(rootView, id);
      if (tableContent == null) {
        break missingId;
      }
      id = R.id.table_diff;
      final TextView tableDiff = ViewBindings.findChildViewById(rootView, id);
      if (tableDiff == null) {
        break missingId;
      }
      id = R.id.table_divider;
      final View tableDivider = ViewBindings.findChildViewById(rootView, id);
      if (tableDivider == null) {
        break missingId;
      }
      id = R.id.table_games;
      final TextView tableGames = ViewBindings.findChildViewById(rootView, id);
      if (tableGames == null) {
        break missingId;
      }
      id = R.id.table_goals;
      final TextView tableGoals = ViewBindings.findChildViewById(rootView, id);
      if (tableGoals == null) {
        break missingId;
      }
      id = R.id.table_points;
      final TextView tablePoints = ViewBindings.findChildViewById(rootView, id);
      if (tablePoints == null) {
        break missingId;
      }
      id = R.id.table_position;
      final TextView tablePosition = ViewBindings.findChildViewById(rootView, id);
      if (tablePosition == null) {
        break missingId;
      }
      id = R.id.table_team;
      final TextView tableTeam = ViewBindings.findChildViewById(rootView, id);
      if (tableTeam == null) {
        break missingId;
      }
      id = R.id.table_team_icon;
      // The last of the nine checks; reaching the constructor proves every field is non-null,
      // matching the NonNull annotations.
      final ImageView tableTeamIcon = ViewBindings.findChildViewById(rootView, id);
      if (tableTeamIcon == null) {
        break missingId;
      }
      return new ItemLeaguetableBinding((RelativeLayout) rootView, content, tableContent,
          tableDiff, tableDivider, tableGames, tableGoals, tablePoints, tablePosition, tableTeam,
          tableTeamIcon);
    }
    // Lookups run in the order above, so a row missing both table_goals and table_team_icon
    // reports only table_goals.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
