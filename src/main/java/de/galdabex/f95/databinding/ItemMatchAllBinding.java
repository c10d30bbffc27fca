/*
 * Exposes one item of the item_match_all layout through typed fields. The item covers competition,
 * round, date and time text, home and away names and images, full-time and half-time scores, a
 * calendar image, a project button view, a horizontal guideline and a score container. Both
 * inflate overloads call bind. bind takes the FrameLayout root as content first, then resolves
 * eighteen child IDs in a fixed order. It either passes all of them to the private constructor or
 * throws for the first ID not found.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewButtonWrapContent;

/**
 * This class holds a direct reference to each {@link android.view.View View} with an ID in the layout.
 */
public final class ItemMatchAllBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  
  /**
   * The same object as the private root, published under another name; changing one changes the
   * other.
   */
  @NonNull
  public final FrameLayout content;
  
  /**
   * A layout guide with its own ID. It must be present like any visible child, or bind fails.
   */
  @NonNull
  public final Guideline guidelineHorizontal;
  
  /**
   * Typed with the project's ViewButtonWrapContent class, so a plain button under the match_button
   * ID fails the cast in bind.
   */
  @NonNull
  public final ViewButtonWrapContent matchButton;
  
  @NonNull
  public final TextView matchCompetition;
  
  @NonNull
  public final TextView matchDate;
  
  @NonNull
  public final TextView matchDateTime;
  
  @NonNull
  public final TextView matchMatchDividerOne;
  
  @NonNull
  public final TextView matchMatchDividerTwo;
  
  /**
   * The four result fields hold away and home values for full time and half time; each has its own
   * ID and is required separately.
   */
  @NonNull
  public final TextView matchResultFullAway;
  
  @NonNull
  public final TextView matchResultFullHome;
  
  @NonNull
  public final TextView matchResultHalfAway;
  
  @NonNull
  public final TextView matchResultHalfHome;
  
  @NonNull
  public final TextView matchRound;
  
  @NonNull
  public final ImageView matchSaveToCalendar;
  
  /**
   * The only container child, required to be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout matchScoreContainer;
  
  @NonNull
  public final ImageView matchTeamAway;
  
  @NonNull
  public final TextView matchTeamAwayName;
  
  @NonNull
  public final ImageView matchTeamHome;
  
  @NonNull
  public final TextView matchTeamHomeName;
  
  private ItemMatchAllBinding(@NonNull final FrameLayout rootView,
      @NonNull final FrameLayout content, @NonNull final Guideline guidelineHorizontal,
      @NonNull final ViewButtonWrapContent matchButton, @NonNull final TextView matchCompetition,
      @NonNull final TextView matchDate, @NonNull final TextView matchDateTime,
      @NonNull final TextView matchMatchDividerOne, @NonNull final TextView matchMatchDividerTwo,
      @NonNull final TextView matchResultFullAway, @NonNull final TextView matchResultFullHome,
      @NonNull final TextView matchResultHalfAway, @NonNull final TextView matchResultHalfHome,
      @NonNull final TextView matchRound, @NonNull final ImageView matchSaveToCalendar,
      @NonNull final ConstraintLayout matchScoreContainer, @NonNull final ImageView matchTeamAway,
      @NonNull final TextView matchTeamAwayName, @NonNull final ImageView matchTeamHome,
      @NonNull final TextView matchTeamHomeName) {
    this.rootView = rootView;
    this.content = content;
    this.guidelineHorizontal = guidelineHorizontal;
    this.matchButton = matchButton;
    this.matchCompetition = matchCompetition;
    this.matchDate = matchDate;
    this.matchDateTime = matchDateTime;
    this.matchMatchDividerOne = matchMatchDividerOne;
    this.matchMatchDividerTwo = matchMatchDividerTwo;
    this.matchResultFullAway = matchResultFullAway;
    this.matchResultFullHome = matchResultFullHome;
    this.matchResultHalfAway = matchResultHalfAway;
    this.matchResultHalfHome = matchResultHalfHome;
    this.matchRound = matchRound;
    this.matchSaveToCalendar = matchSaveToCalendar;
    this.matchScoreContainer = matchScoreContainer;
    this.matchTeamAway = matchTeamAway;
    this.matchTeamAwayName = matchTeamAwayName;
    this.matchTeamHome = matchTeamHome;
    this.matchTeamHomeName = matchTeamHomeName;
  }
  
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
  
  @NonNull
  public static ItemMatchAllBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull
  public static ItemMatchAllBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is done by the explicit
    // addView, and only when requested.
    final View root = inflater.inflate(R.layout.item_match_all, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
  
  @NonNull
  public static ItemMatchAllBinding bind(@NonNull final View rootView) {
    // The cast happens before any lookup. A root that is not a FrameLayout throws
    // ClassCastException even if all eighteen children exist.
    final FrameLayout content = (FrameLayout) rootView;

    // id always names the current lookup, so the failure path can report it after a break.
    int id;
    missingId:
    {
      id = R.id.guideline_horizontal;
      // findChildViewById searches below the root. A view with the right ID but the wrong class
      // throws ClassCastException instead of producing the missing-view error.
      final Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }
      id = R.id.match_button;
      // The declared type decides the cast. A view under this ID must be a ViewButtonWrapContent
      // or a subclass.
      final ViewButtonWrapContent matchButton = ViewBindings.findChildViewById(rootView, id);
      if (matchButton == null) {
        break missingId;
      }
      id = R.id.match_competition;
      final TextView matchCompetition = ViewBindings.findChildViewById(rootView, id);
      if (matchCompetition == null) {
        break missingId;
      }
      id = R.id.match_date;
      final TextView matchDate = ViewBindings.findChildViewById(rootView, id);
      if (matchDate == null) {
        break missingId;
      }
      id = R.id.match_date_time;
      final TextView matchDateTime = ViewBindings.findChildViewById(rootView, id);
      if (matchDateTime == null) {
        break missingId;
      }
      id = R.id.match_match_divider_one;
      // The two divider IDs are checked separately; a layout holding only one of them fails at
      // match_match_divider_two.
      final TextView matchMatchDividerOne = ViewBindings.findChildViewById(rootView, id);
      if (matchMatchDividerOne == null) {
        break missingId;
      }
      id = R.id.match_match_divider_two;
      final TextView matchMatchDividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (matchMatchDividerTwo == null) {
        break missingId;
      }
      id = R.id.match_result_full_away;
      final TextView matchResultFullAway = ViewBindings.findChildViewById(rootView, id);
      if (matchResultFullAway == null) {
        break missingId;
      }
      id = R.id.match_result_full_home;
      final TextView matchResultFullHome = ViewBindings.findChildViewById(rootView, id);
      if (matchResultFullHome == null) {
        break missingId;
      }
      id = R.id.match_result_half_away;
      final TextView matchResultHalfAway = ViewBindings.findChildViewById(rootView, id);
      if (matchResultHalfAway == null) {
        break missingId;
      }
      id = R.id.match_result_half_home;
      final TextView matchResultHalfHome = ViewBindings.findChildViewById(rootView, id);
      if (matchResultHalfHome == null) {
        break missingId;
      }
      id = R.id.match_round;
      final TextView matchRound = ViewBindings.findChildViewById(rootView, id);
      if (matchRound == null) {
        break missingId;
      }
      id = R.id.match_save_to_calendar;
      final ImageView matchSaveToCalendar = ViewBindings.findChildViewById(rootView, id);
      if (matchSaveToCalendar == null) {
        break missingId;
      }
      id = R.id.match_score_container;
      // A view under this ID must be a ConstraintLayout, even though it sits inside the
      // FrameLayout root.
      final ConstraintLayout matchScoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (matchScoreContainer == null) {
        break missingId;
      }
      id = R.id.match_team_away;
      final ImageView matchTeamAway = ViewBindings.findChildViewById(rootView, id);
      if (matchTeamAway == null) {
        break missingId;
      }
      id = R.id.match_team_away_name;
      final TextView matchTeamAwayName = ViewBindings.findChildViewById(rootView, id);
      if (matchTeamAwayName == null) {
        break missingId;
      }
      id = R.id.match_team_home;
      final ImageView matchTeamHome = ViewBindings.findChildViewById(rootView, id);
      if (matchTeamHome == null) {
        break missingId;
      }
      id = R.id.match_team_home_name;
      // The eighteenth and final lookup. Passing it guarantees every NonNull field of the new
      // binding is filled.
      final TextView matchTeamHomeName = ViewBindings.findChildViewById(rootView, id);
      if (matchTeamHomeName == null) {
        break missingId;
      }
      // The constructor takes the root twice, as rootView and as content, both the same
      // FrameLayout.
      return new ItemMatchAllBinding((FrameLayout) rootView, content, guidelineHorizontal,
          matchButton, matchCompetition, matchDate, matchDateTime, matchMatchDividerOne,
          matchMatchDividerTwo, matchResultFullAway, matchResultFullHome, matchResultHalfAway,
          matchResultHalfHome, matchRound, matchSaveToCalendar, matchScoreContainer, matchTeamAway,
          matchTeamAwayName, matchTeamHome, matchTeamHomeName);
    }
    // Only the first failing lookup is reported. For example, an item missing match_round and
    // match_team_home stops at match_round, the twelfth check, and names only that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
