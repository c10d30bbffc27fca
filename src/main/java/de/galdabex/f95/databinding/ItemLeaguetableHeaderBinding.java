/*
 * Exposes the item_leaguetable_header layout, a LinearLayout root with six TextViews for position,
 * team, games, goals, goal difference and points, through typed fields. Its IDs match those of the
 * league table row, but this binding has no icon, divider or content alias. Both inflate overloads
 * call bind, which resolves the six IDs in a fixed order. It builds the binding only when all are
 * present and otherwise throws naming the first one missing.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

/**
 * This class holds a direct reference to each {@link android.view.View View} with an ID in the layout.
 */
public final class ItemLeaguetableHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  
  @NonNull
  public final TextView tableDiff;
  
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
  
  private ItemLeaguetableHeaderBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView tableDiff, @NonNull final TextView tableGames,
      @NonNull final TextView tableGoals, @NonNull final TextView tablePoints,
      @NonNull final TextView tablePosition, @NonNull final TextView tableTeam) {
    this.rootView = rootView;
    this.tableDiff = tableDiff;
    this.tableGames = tableGames;
    this.tableGoals = tableGoals;
    this.tablePoints = tablePoints;
    this.tablePosition = tablePosition;
    this.tableTeam = tableTeam;
  }
  
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root given to bind; unlike the row binding, no second field points
    // at it.
    return rootView;
  }
  
  @NonNull
  public static ItemLeaguetableHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static ItemLeaguetableHeaderBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is used only for layout params; attaching happens separately below, only when
    // requested, and then needs a non-null parent.
    final View root = inflater.inflate(R.layout.item_leaguetable_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  @NonNull
  public static ItemLeaguetableHeaderBinding bind(@NonNull final View rootView) {
    // id holds the ID being looked up, which the failure path turns into a resource name.
    int id;
    missingId:
    {
      id = R.id.table_diff;
      // findChildViewById searches the root's descendants, so the header views may be nested at
      // any depth. A match with a non-TextView class throws ClassCastException.
      final TextView tableDiff = ViewBindings.findChildViewById(rootView, id);
      if (tableDiff == null) {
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
      // The root is cast only after all six lookups succeed. A root that is not a LinearLayout
      // therefore fails here with ClassCastException, not earlier.
      return new ItemLeaguetableHeaderBinding((LinearLayout) rootView, tableDiff, tableGames,
          tableGoals, tablePoints, tablePosition, tableTeam);
    }
    // For example, a header lacking table_points and table_team stops at table_points, the fourth
    // lookup, and names only that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
