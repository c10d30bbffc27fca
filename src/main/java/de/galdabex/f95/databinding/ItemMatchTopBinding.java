/*
 * Holds typed references to the views of the item_match_top layout, so callers can reach them
 * without repeated lookups. Either inflate overload creates the layout and hands its root to bind.
 * bind looks up each required child by id and builds the instance through the private constructor.
 * bind can also be called directly on a view already inflated from that layout. All references are
 * final and set once, so an instance stays tied to the one view tree it was bound from. A missing
 * child ends binding with a NullPointerException naming its id, so no partly filled instance is
 * returned.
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

public final class ItemMatchTopBinding implements ViewBinding {
    /**
     * Returned by getRoot. In bind it is the same object as content, because both come from the
     * one rootView passed in.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Not a separate child: bind casts the root itself into this field, so content and getRoot
     * refer to the same FrameLayout.
     */
    @NonNull
    public final FrameLayout content;

    @NonNull
    public final Guideline guidelineHorizontal;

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

    /**
     * Private, so instances come only from bind, which has checked every argument for null before
     * calling it.
     */
    private ItemMatchTopBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content,
            @NonNull Guideline guidelineHorizontal, @NonNull ViewButtonWrapContent matchButton,
            @NonNull TextView matchCompetition, @NonNull TextView matchDate,
            @NonNull TextView matchDateTime, @NonNull TextView matchMatchDividerOne,
            @NonNull TextView matchMatchDividerTwo, @NonNull TextView matchResultFullAway,
            @NonNull TextView matchResultFullHome, @NonNull TextView matchResultHalfAway,
            @NonNull TextView matchResultHalfHome, @NonNull TextView matchRound,
            @NonNull ImageView matchSaveToCalendar, @NonNull ConstraintLayout matchScoreContainer,
            @NonNull ImageView matchTeamAway, @NonNull TextView matchTeamAwayName,
            @NonNull ImageView matchTeamHome, @NonNull TextView matchTeamHomeName) {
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

    /**
     * Narrows the ViewBinding return type to FrameLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMatchTopBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so layout_ attributes on the layout's root are not resolved
        // against any container, and the view is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMatchTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here even when attaching. Passing true would make inflate return
        // the parent instead of the layout root, and bind would then search the wrong tree.
        // Passing the parent still lets the inflater build matching layout params for the root.
        View root = inflater.inflate(R.layout.item_match_top, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException when any required child is absent, and ClassCastException when
     * rootView is not a FrameLayout.
     */
    @NonNull
    public static ItemMatchTopBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The cast comes before any lookup, so a root of the wrong type fails at once, before
            // any id is checked.
            FrameLayout frameLayout = (FrameLayout) rootView;

            // Each step stores its id before the lookup, so a break right after it reports exactly
            // this view. Checks run in the written order, so when both match_date and match_round
            // are missing, only match_date is reported.
            id = R.id.guideline_horizontal;
            // findChildViewById searches below rootView and returns null when nothing there has
            // the id. A found view of another type fails the assignment with ClassCastException
            // instead.
            Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
            if (guidelineHorizontal == null) {
                break missingId;
            }

            id = R.id.match_button;
            ViewButtonWrapContent matchButton = ViewBindings.findChildViewById(rootView, id);
            if (matchButton == null) {
                break missingId;
            }

            id = R.id.match_competition;
            TextView matchCompetition = ViewBindings.findChildViewById(rootView, id);
            if (matchCompetition == null) {
                break missingId;
            }

            id = R.id.match_date;
            TextView matchDate = ViewBindings.findChildViewById(rootView, id);
            if (matchDate == null) {
                break missingId;
            }

            id = R.id.match_date_time;
            TextView matchDateTime = ViewBindings.findChildViewById(rootView, id);
            if (matchDateTime == null) {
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

            id = R.id.match_result_full_away;
            TextView matchResultFullAway = ViewBindings.findChildViewById(rootView, id);
            if (matchResultFullAway == null) {
                break missingId;
            }

            id = R.id.match_result_full_home;
            TextView matchResultFullHome = ViewBindings.findChildViewById(rootView, id);
            if (matchResultFullHome == null) {
                break missingId;
            }

            id = R.id.match_result_half_away;
            TextView matchResultHalfAway = ViewBindings.findChildViewById(rootView, id);
            if (matchResultHalfAway == null) {
                break missingId;
            }

            id = R.id.match_result_half_home;
            TextView matchResultHalfHome = ViewBindings.findChildViewById(rootView, id);
            if (matchResultHalfHome == null) {
                break missingId;
            }

            id = R.id.match_round;
            TextView matchRound = ViewBindings.findChildViewById(rootView, id);
            if (matchRound == null) {
                break missingId;
            }

            id = R.id.match_save_to_calendar;
            ImageView matchSaveToCalendar = ViewBindings.findChildViewById(rootView, id);
            if (matchSaveToCalendar == null) {
                break missingId;
            }

            id = R.id.match_score_container;
            ConstraintLayout matchScoreContainer = ViewBindings.findChildViewById(rootView, id);
            if (matchScoreContainer == null) {
                break missingId;
            }

            id = R.id.match_team_away;
            ImageView matchTeamAway = ViewBindings.findChildViewById(rootView, id);
            if (matchTeamAway == null) {
                break missingId;
            }

            id = R.id.match_team_away_name;
            TextView matchTeamAwayName = ViewBindings.findChildViewById(rootView, id);
            if (matchTeamAwayName == null) {
                break missingId;
            }

            id = R.id.match_team_home;
            ImageView matchTeamHome = ViewBindings.findChildViewById(rootView, id);
            if (matchTeamHome == null) {
                break missingId;
            }

            id = R.id.match_team_home_name;
            TextView matchTeamHomeName = ViewBindings.findChildViewById(rootView, id);
            if (matchTeamHomeName == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups succeeded. rootView is passed twice, once as
            // the root and once as content.
            return new ItemMatchTopBinding((FrameLayout) rootView, frameLayout,
                    guidelineHorizontal, matchButton, matchCompetition, matchDate, matchDateTime,
                    matchMatchDividerOne, matchMatchDividerTwo, matchResultFullAway,
                    matchResultFullHome, matchResultHalfAway, matchResultHalfHome, matchRound,
                    matchSaveToCalendar, matchScoreContainer, matchTeamAway, matchTeamAwayName,
                    matchTeamHome, matchTeamHomeName);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // an entry such as match_round instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
