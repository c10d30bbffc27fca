/*
 * Binds the views of the item_nextmatchview layout to typed fields so callers can reach each view
 * without their own lookups. The two inflate methods build the view tree from that layout and pass
 * its root to bind. bind looks up eighteen required descendants by ID, stops at the first one it
 * cannot find and throws, and otherwise passes all of them with the root to the private
 * constructor. Every field is final and set once there, so a binding object exists only when every
 * listed view was found.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewButton;

public final class ItemNextmatchviewBinding implements ViewBinding {
  /**
   * The root of the inflated tree. It is typed as RelativeLayout because bind casts the view it
   * receives to that class, and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as the app's own ViewButton. If the view under ticker_nextmatch_buy is of another
   * class, bind fails with a ClassCastException at the assignment, not with the missing-view
   * exception.
   */
  @NonNull
  public final ViewButton tickerNextmatchBuy;

  @NonNull
  public final TextView tickerNextmatchCompetition;

  @NonNull
  public final RelativeLayout tickerNextmatchContent;

  @NonNull
  public final TextView tickerNextmatchDate;

  @NonNull
  public final TextView tickerNextmatchEmptyview;

  @NonNull
  public final TextView tickerNextmatchRound;

  @NonNull
  public final ImageView tickerNextmatchTeamAway;

  @NonNull
  public final TextView tickerNextmatchTeamAwayName;

  @NonNull
  public final ImageView tickerNextmatchTeamHome;

  @NonNull
  public final TextView tickerNextmatchTeamHomeName;

  @NonNull
  public final TextView tickerNextmatchTime;

  /**
   * The days, hours and minute text views each have a FrameLayout container field of their own,
   * looked up under a separate ID, and both must be present for bind to succeed.
   */
  @NonNull
  public final TextView tickerNextmatchTimeDays;

  @NonNull
  public final FrameLayout tickerNextmatchTimeDaysContainer;

  @NonNull
  public final TextView tickerNextmatchTimeHours;

  @NonNull
  public final FrameLayout tickerNextmatchTimeHoursContainer;

  @NonNull
  public final TextView tickerNextmatchTimeMinute;

  @NonNull
  public final FrameLayout tickerNextmatchTimeMinutesContainer;

  @NonNull
  public final ConstraintLayout tickerNextmatchTimerContainer;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores the references and checks nothing itself.
   */
  private ItemNextmatchviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewButton tickerNextmatchBuy, @NonNull TextView tickerNextmatchCompetition,
      @NonNull RelativeLayout tickerNextmatchContent, @NonNull TextView tickerNextmatchDate,
      @NonNull TextView tickerNextmatchEmptyview, @NonNull TextView tickerNextmatchRound,
      @NonNull ImageView tickerNextmatchTeamAway, @NonNull TextView tickerNextmatchTeamAwayName,
      @NonNull ImageView tickerNextmatchTeamHome, @NonNull TextView tickerNextmatchTeamHomeName,
      @NonNull TextView tickerNextmatchTime, @NonNull TextView tickerNextmatchTimeDays,
      @NonNull FrameLayout tickerNextmatchTimeDaysContainer,
      @NonNull TextView tickerNextmatchTimeHours,
      @NonNull FrameLayout tickerNextmatchTimeHoursContainer,
      @NonNull TextView tickerNextmatchTimeMinute,
      @NonNull FrameLayout tickerNextmatchTimeMinutesContainer,
      @NonNull ConstraintLayout tickerNextmatchTimerContainer) {
    this.rootView = rootView;
    this.tickerNextmatchBuy = tickerNextmatchBuy;
    this.tickerNextmatchCompetition = tickerNextmatchCompetition;
    this.tickerNextmatchContent = tickerNextmatchContent;
    this.tickerNextmatchDate = tickerNextmatchDate;
    this.tickerNextmatchEmptyview = tickerNextmatchEmptyview;
    this.tickerNextmatchRound = tickerNextmatchRound;
    this.tickerNextmatchTeamAway = tickerNextmatchTeamAway;
    this.tickerNextmatchTeamAwayName = tickerNextmatchTeamAwayName;
    this.tickerNextmatchTeamHome = tickerNextmatchTeamHome;
    this.tickerNextmatchTeamHomeName = tickerNextmatchTeamHomeName;
    this.tickerNextmatchTime = tickerNextmatchTime;
    this.tickerNextmatchTimeDays = tickerNextmatchTimeDays;
    this.tickerNextmatchTimeDaysContainer = tickerNextmatchTimeDaysContainer;
    this.tickerNextmatchTimeHours = tickerNextmatchTimeHours;
    this.tickerNextmatchTimeHoursContainer = tickerNextmatchTimeHoursContainer;
    this.tickerNextmatchTimeMinute = tickerNextmatchTimeMinute;
    this.tickerNextmatchTimeMinutesContainer = tickerNextmatchTimeMinutesContainer;
    this.tickerNextmatchTimerContainer = tickerNextmatchTimerContainer;
  }

  /**
   * Returns the same root object on every call: the one inflate created, or the one passed to
   * bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With no parent, the inflater cannot build
   * layout parameters for the root, so the caller must supply suitable ones when adding it to a
   * container.
   */
  @NonNull
  public static ItemNextmatchviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater so the root gets layout parameters built for that parent, but
   * the inflater's attach flag is always false; attaching happens afterwards, only when
   * attachToParent is true. Passing true with a null parent therefore fails with a
   * NullPointerException at addView.
   */
  @NonNull
  public static ItemNextmatchviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nextmatchview, parent, false);
    // Attaching here, rather than through the inflater, keeps the inflater's return value the
    // layout root, which bind needs. With attach set, the inflater would return the parent
    // instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of a tree whose top view is a RelativeLayout; every lookup searches
   * beneath it.
   */
  @NonNull
  public static ItemNextmatchviewBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names the view that was
    // missing.
    int id;
    // The labeled block is an early exit: any break skips the return and falls through to the
    // error after the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If the buy button and
      // competition text are found but ticker_nextmatch_content is not, id holds
      // R.id.ticker_nextmatch_content when the block is left. Only that view is reported, even if
      // later ones are missing too.
      id = R.id.ticker_nextmatch_buy;
      ViewButton tickerNextmatchBuy = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchBuy == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_competition;
      TextView tickerNextmatchCompetition = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchCompetition == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_content;
      RelativeLayout tickerNextmatchContent = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchContent == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_date;
      TextView tickerNextmatchDate = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchDate == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_emptyview;
      TextView tickerNextmatchEmptyview = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchEmptyview == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_round;
      TextView tickerNextmatchRound = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchRound == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_team_away;
      ImageView tickerNextmatchTeamAway = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTeamAway == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_team_away_name;
      TextView tickerNextmatchTeamAwayName = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTeamAwayName == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_team_home;
      ImageView tickerNextmatchTeamHome = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTeamHome == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_team_home_name;
      TextView tickerNextmatchTeamHomeName = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTeamHomeName == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_time;
      TextView tickerNextmatchTime = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTime == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_time_days;
      TextView tickerNextmatchTimeDays = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTimeDays == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_time_days_container;
      FrameLayout tickerNextmatchTimeDaysContainer = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTimeDaysContainer == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_time_hours;
      TextView tickerNextmatchTimeHours = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTimeHours == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_time_hours_container;
      FrameLayout tickerNextmatchTimeHoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTimeHoursContainer == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_time_minute;
      TextView tickerNextmatchTimeMinute = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTimeMinute == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_time_minutes_container;
      FrameLayout tickerNextmatchTimeMinutesContainer = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTimeMinutesContainer == null) {
        break missingId;
      }

      id = R.id.ticker_nextmatch_timer_container;
      ConstraintLayout tickerNextmatchTimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (tickerNextmatchTimerContainer == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null. The cast throws
      // ClassCastException if rootView is not a RelativeLayout.
      return new ItemNextmatchviewBinding((RelativeLayout) rootView, tickerNextmatchBuy,
          tickerNextmatchCompetition, tickerNextmatchContent, tickerNextmatchDate,
          tickerNextmatchEmptyview, tickerNextmatchRound, tickerNextmatchTeamAway,
          tickerNextmatchTeamAwayName, tickerNextmatchTeamHome, tickerNextmatchTeamHomeName,
          tickerNextmatchTime, tickerNextmatchTimeDays, tickerNextmatchTimeDaysContainer,
          tickerNextmatchTimeHours, tickerNextmatchTimeHoursContainer, tickerNextmatchTimeMinute,
          tickerNextmatchTimeMinutesContainer, tickerNextmatchTimerContainer);
    }
    // Turns the numeric ID into its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so bind never returns
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
