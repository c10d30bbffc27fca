/*
 * Binds the views of the item_scoreview layout to final fields: eighteen descendants under a
 * ConstraintLayout root. They are two Guidelines, three nested layout containers, three image
 * views and ten text views. The inflate overloads create the tree and pass its root to bind. bind
 * finds each view by ID in a fixed order, leaves at the first null, and then either calls the
 * private constructor with every view or throws, naming the missing ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;

public final class ItemScoreviewBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the view it receives to that class; getRoot
   * returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both Guideline fields are required like every other view: a tree lacking either one makes bind
   * throw before any later view is looked up.
   */
  @NonNull
  public final Guideline guidelineHorizontalInnerOne;

  @NonNull
  public final Guideline guidelineHorizontalInnerTwo;

  @NonNull
  public final TextView matchMatchDividerOne;

  @NonNull
  public final TextView matchMatchDividerTwo;

  @NonNull
  public final ConstraintLayout matchScoreContainer;

  @NonNull
  public final TextView tickerMatchCompetition;

  @NonNull
  public final TextView tickerMatchHalftimeHome;

  /**
   * The field follows the ID ticker_match_haltfime_away as written. Renaming that ID in the layout
   * means changing the lookup in bind to match, or bind will throw.
   */
  @NonNull
  public final TextView tickerMatchHaltfimeAway;

  @NonNull
  public final ImageView tickerMatchNotification;

  @NonNull
  public final TextView tickerMatchResultAway;

  @NonNull
  public final TextView tickerMatchResultHome;

  @NonNull
  public final TextView tickerMatchRound;

  @NonNull
  public final ConstraintLayout tickerMatchScoreContainer;

  @NonNull
  public final ImageView tickerMatchTeamAway;

  @NonNull
  public final TextView tickerMatchTeamAwayName;

  @NonNull
  public final ImageView tickerMatchTeamHome;

  @NonNull
  public final TextView tickerMatchTeamHomeName;

  /**
   * A RelativeLayout found beneath the root, not the root itself. The root is reached only through
   * getRoot.
   */
  @NonNull
  public final RelativeLayout tickerScoreview;

  /**
   * Private, so the only way to obtain an instance is bind, which passes no nulls; the constructor
   * just stores each reference.
   */
  private ItemScoreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineHorizontalInnerOne,
      @NonNull Guideline guidelineHorizontalInnerTwo, @NonNull TextView matchMatchDividerOne,
      @NonNull TextView matchMatchDividerTwo, @NonNull ConstraintLayout matchScoreContainer,
      @NonNull TextView tickerMatchCompetition, @NonNull TextView tickerMatchHalftimeHome,
      @NonNull TextView tickerMatchHaltfimeAway, @NonNull ImageView tickerMatchNotification,
      @NonNull TextView tickerMatchResultAway, @NonNull TextView tickerMatchResultHome,
      @NonNull TextView tickerMatchRound, @NonNull ConstraintLayout tickerMatchScoreContainer,
      @NonNull ImageView tickerMatchTeamAway, @NonNull TextView tickerMatchTeamAwayName,
      @NonNull ImageView tickerMatchTeamHome, @NonNull TextView tickerMatchTeamHomeName,
      @NonNull RelativeLayout tickerScoreview) {
    this.rootView = rootView;
    this.guidelineHorizontalInnerOne = guidelineHorizontalInnerOne;
    this.guidelineHorizontalInnerTwo = guidelineHorizontalInnerTwo;
    this.matchMatchDividerOne = matchMatchDividerOne;
    this.matchMatchDividerTwo = matchMatchDividerTwo;
    this.matchScoreContainer = matchScoreContainer;
    this.tickerMatchCompetition = tickerMatchCompetition;
    this.tickerMatchHalftimeHome = tickerMatchHalftimeHome;
    this.tickerMatchHaltfimeAway = tickerMatchHaltfimeAway;
    this.tickerMatchNotification = tickerMatchNotification;
    this.tickerMatchResultAway = tickerMatchResultAway;
    this.tickerMatchResultHome = tickerMatchResultHome;
    this.tickerMatchRound = tickerMatchRound;
    this.tickerMatchScoreContainer = tickerMatchScoreContainer;
    this.tickerMatchTeamAway = tickerMatchTeamAway;
    this.tickerMatchTeamAwayName = tickerMatchTeamAwayName;
    this.tickerMatchTeamHome = tickerMatchTeamHome;
    this.tickerMatchTeamHomeName = tickerMatchTeamHomeName;
    this.tickerScoreview = tickerScoreview;
  }

  /**
   * Returns the view that inflate created, or the one handed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout parameters are not built from any container;
   * the caller supplies them when adding the view.
   */
  @NonNull
  public static ItemScoreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only for layout parameters, with its attach flag always false,
   * so the inflater returns the layout root that bind needs.
   */
  @NonNull
  public static ItemScoreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scoreview, parent, false);
    // Attaching is done here on request. A true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScoreviewBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it always holds the ID being searched for and names the
    // missing view when the block is left early.
    int id;
    // Any break jumps past the return to the error path after this block.
    missingId: {
      // The guidelines are checked first. If a tree has every view except
      // guideline_horizontal_inner_two, id holds that ID at the break, and the exception names it
      // without the remaining sixteen lookups running.
      id = R.id.guideline_horizontal_inner_one;
      Guideline guidelineHorizontalInnerOne = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalInnerOne == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal_inner_two;
      Guideline guidelineHorizontalInnerTwo = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalInnerTwo == null) {
        break missingId;
      }

      id = R.id.match_match_divider_one;
      TextView matchMatchDividerOne = ViewBindings.findChildViewById(rootView, id);
      if (matchMatchDividerOne == null) {
        break missingId;
      }

      id = R.id.match_match_divider_two;
      TextView matchMatchDividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (matchMatchDividerTwo == null) {
        break missingId;
      }

      id = R.id.match_score_container;
      ConstraintLayout matchScoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (matchScoreContainer == null) {
        break missingId;
      }

      id = R.id.ticker_match_competition;
      TextView tickerMatchCompetition = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchCompetition == null) {
        break missingId;
      }

      id = R.id.ticker_match_halftime_home;
      TextView tickerMatchHalftimeHome = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchHalftimeHome == null) {
        break missingId;
      }

      id = R.id.ticker_match_haltfime_away;
      TextView tickerMatchHaltfimeAway = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchHaltfimeAway == null) {
        break missingId;
      }

      id = R.id.ticker_match_notification;
      ImageView tickerMatchNotification = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchNotification == null) {
        break missingId;
      }

      id = R.id.ticker_match_result_away;
      TextView tickerMatchResultAway = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchResultAway == null) {
        break missingId;
      }

      id = R.id.ticker_match_result_home;
      TextView tickerMatchResultHome = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchResultHome == null) {
        break missingId;
      }

      id = R.id.ticker_match_round;
      TextView tickerMatchRound = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchRound == null) {
        break missingId;
      }

      id = R.id.ticker_match_score_container;
      ConstraintLayout tickerMatchScoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchScoreContainer == null) {
        break missingId;
      }

      id = R.id.ticker_match_team_away;
      ImageView tickerMatchTeamAway = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchTeamAway == null) {
        break missingId;
      }

      id = R.id.ticker_match_team_away_name;
      TextView tickerMatchTeamAwayName = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchTeamAwayName == null) {
        break missingId;
      }

      id = R.id.ticker_match_team_home;
      ImageView tickerMatchTeamHome = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchTeamHome == null) {
        break missingId;
      }

      id = R.id.ticker_match_team_home_name;
      TextView tickerMatchTeamHomeName = ViewBindings.findChildViewById(rootView, id);
      if (tickerMatchTeamHomeName == null) {
        break missingId;
      }

      id = R.id.ticker_scoreview;
      RelativeLayout tickerScoreview = ViewBindings.findChildViewById(rootView, id);
      if (tickerScoreview == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ItemScoreviewBinding((ConstraintLayout) rootView, guidelineHorizontalInnerOne,
          guidelineHorizontalInnerTwo, matchMatchDividerOne, matchMatchDividerTwo, matchScoreContainer,
          tickerMatchCompetition, tickerMatchHalftimeHome, tickerMatchHaltfimeAway,
          tickerMatchNotification, tickerMatchResultAway, tickerMatchResultHome, tickerMatchRound,
          tickerMatchScoreContainer, tickerMatchTeamAway, tickerMatchTeamAwayName,
          tickerMatchTeamHome, tickerMatchTeamHomeName, tickerScoreview);
    }
    // Converts the failing numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always ends in this exception, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
