/*
 * A Realm object mapped from backend JSON through Gson names, linking a competition and two teams.
 * Full-time and half-time scores are boxed Integers, so a score the backend did not send stays
 * null. hasScore and getRoundFromCompetition work out display state from those nulls, and the
 * round label picks its string resource from the kind of the competition passed in.
 */
package de.galdabex.f95.database;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.galdabex.f95.R;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A fixture with its teams and, once played, its score.
 */
public class Match extends RealmObject {

    @PrimaryKey
    private int id;

    private Date date;

    private Competition competition;

    /**
     * Nullable, so a match without a round gets an empty label from getRoundFromCompetition.
     */
    private Integer round;

    @SerializedName("team_home")
    private Team teamHome;

    @SerializedName("team_away")
    private Team teamAway;

    /**
     * Boxed so that a missing score reads as null, not as 0.
     */
    @SerializedName("score_full_home")
    private Integer scoreFullHome;

    @SerializedName("score_full_away")
    private Integer scoreFullAway;

    /**
     * The half-time pair is nullable too, but hasScore looks only at the full-time pair.
     */
    @SerializedName("score_half_home")
    private Integer scoreHalfHome;

    @SerializedName("score_half_away")
    private Integer scoreHalfAway;

    @SerializedName("has_live_stream")
    private Boolean hasLiveStream;

    @SerializedName("ticket_sale_url")
    private String ticketSaleUrl;

    public int getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public Competition getCompetition() {
        return competition;
    }

    public Integer getRound() {
        return round;
    }

    public Team getTeamHome() {
        return teamHome;
    }

    public Team getTeamAway() {
        return teamAway;
    }

    public Integer getScoreFullHome() {
        return scoreFullHome;
    }

    public Integer getScoreFullAway() {
        return scoreFullAway;
    }

    public Integer getScoreHalfHome() {
        return scoreHalfHome;
    }

    public Integer getScoreHalfAway() {
        return scoreHalfAway;
    }

    /**
     * True once the backend has sent a full-time score (during the match, the current one).
     */
    public boolean hasScore() {
        // Both sides must be present, so a score with one null side counts as no score.
        return scoreFullHome != null && scoreFullAway != null;
    }

    public Boolean getHasLiveStream() {
        // Checks for null before unboxing, so a missing has_live_stream reads as false instead of
        // throwing NullPointerException.
        return hasLiveStream != null && hasLiveStream;
    }

    public String getTicketSaleUrl() {
        return ticketSaleUrl;
    }

    /**
     * "34. Spieltag" in a league, "2. Runde" in a cup; empty without a round.
     */
    public String getRoundFromCompetition(Context context, Competition competition) {
        if (round == null) return "";
        // The label depends on the competition argument, not on this match's competition field. A
        // null competition, or any kind other than "cup", falls back to the league wording. For
        // example, round 2 with kind "cup" formats match_round_cup with 2.
        boolean cup = competition != null && "cup".equals(competition.getKind());
        return context.getString(cup ? R.string.match_round_cup : R.string.match_round_league, round);
    }
}
