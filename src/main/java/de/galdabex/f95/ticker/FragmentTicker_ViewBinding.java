/*
 * Connects each view field of FragmentTicker to its view in the inflated layout, and clears the
 * fields again. The constructor looks up every field by id in source and assigns it to the target.
 * unbind sets all of them back to null and forgets the target, so the fragment holds no views once
 * its layout is gone. A binder can be unbound once; a second call throws.
 */
package de.galdabex.f95.ticker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewTabLayout;

import org.romancha.playpause.PlayPauseView;

/**
 * Binds the views of the ticker screen, the score card included. Each is required, so a missing
 * id or wrong type throws on bind.
 */
public class FragmentTicker_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is null after unbind, which is how a repeated unbind is detected.
   */
  private FragmentTicker target;

  @UiThread
  public FragmentTicker_ViewBinding(FragmentTicker target, View source) {
    // Kept so that unbind can reach the same fragment later.
    this.target = target;

    // findRequiredViewAsType throws, quoting the field name, when the id is missing or the view
    // has another type. The name only serves that message.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.ticker_appbar, "field 'appBar'", AppBarLayout.class);
    target.collapsingContainer = Utils.findRequiredViewAsType(source, R.id.ticker_collapsing_container, "field 'collapsingContainer'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.ticker_viewpager, "field 'viewPager'", ViewPager.class);
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.ticker_tabhost, "field 'tabHost'", ViewTabLayout.class);
    // scoreView is looked up without a type, so any view under this id is accepted.
    target.scoreView = Utils.findRequiredView(source, R.id.ticker_scoreview, "field 'scoreView'");
    target.playPauseView = Utils.findRequiredViewAsType(source, R.id.ticker_playpausebutton, "field 'playPauseView'", PlayPauseView.class);
    target.playPauseText = Utils.findRequiredViewAsType(source, R.id.ticker_playpausetext, "field 'playPauseText'", TextView.class);
    target.liveStreamContainer = Utils.findRequiredViewAsType(source, R.id.ticker_livestream_container, "field 'liveStreamContainer'", FrameLayout.class);
    target.matchRound = Utils.findRequiredViewAsType(source, R.id.ticker_match_round, "field 'matchRound'", TextView.class);
    target.matchCompetition = Utils.findRequiredViewAsType(source, R.id.ticker_match_competition, "field 'matchCompetition'", TextView.class);
    target.matchResultHome = Utils.findRequiredViewAsType(source, R.id.ticker_match_result_home, "field 'matchResultHome'", TextView.class);
    target.matchResultAway = Utils.findRequiredViewAsType(source, R.id.ticker_match_result_away, "field 'matchResultAway'", TextView.class);
    target.matchHalftimeAway = Utils.findRequiredViewAsType(source, R.id.ticker_match_haltfime_away, "field 'matchHalftimeAway'", TextView.class);
    target.matchHalftimeHome = Utils.findRequiredViewAsType(source, R.id.ticker_match_halftime_home, "field 'matchHalftimeHome'", TextView.class);
    target.matchResultTeamHome = Utils.findRequiredViewAsType(source, R.id.ticker_match_team_home, "field 'matchResultTeamHome'", ImageView.class);
    target.matchResultTeamAway = Utils.findRequiredViewAsType(source, R.id.ticker_match_team_away, "field 'matchResultTeamAway'", ImageView.class);
    target.matchResultTeamHomeName = Utils.findRequiredViewAsType(source, R.id.ticker_match_team_home_name, "field 'matchResultTeamHomeName'", TextView.class);
    target.matchResultTeamAwayName = Utils.findRequiredViewAsType(source, R.id.ticker_match_team_away_name, "field 'matchResultTeamAwayName'", TextView.class);
    target.tickerNotification = Utils.findRequiredViewAsType(source, R.id.ticker_match_notification, "field 'tickerNotification'", ImageView.class);
    target.livetickerAd = Utils.findRequiredViewAsType(source, R.id.ticker_ad, "field 'livetickerAd'", ImageView.class);
  }

  /**
   * A subclass that overrides unbind must call this one, or the fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first. A second unbind then finds
    // null and throws IllegalStateException instead of clearing twice.
    FragmentTicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views of the old layout be collected while the fragment object
    // itself lives on.
    target.appBar = null;
    target.collapsingContainer = null;
    target.viewPager = null;
    target.tabHost = null;
    target.scoreView = null;
    target.playPauseView = null;
    target.playPauseText = null;
    target.liveStreamContainer = null;
    target.matchRound = null;
    target.matchCompetition = null;
    target.matchResultHome = null;
    target.matchResultAway = null;
    target.matchHalftimeAway = null;
    target.matchHalftimeHome = null;
    target.matchResultTeamHome = null;
    target.matchResultTeamAway = null;
    target.matchResultTeamHomeName = null;
    target.matchResultTeamAwayName = null;
    target.tickerNotification = null;
    target.livetickerAd = null;
  }
}
