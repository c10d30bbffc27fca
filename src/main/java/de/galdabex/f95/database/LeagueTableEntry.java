/*
 * A Realm object for one table row, filled from the backend's JSON through Gson, whose
 * SerializedName maps the snake_case key; callers only read it through the getters.
 */
package de.galdabex.f95.database;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One row of the league table.
 */
public class LeagueTableEntry extends RealmObject {

    /**
     * As primary key, the table place allows at most one stored row per position.
     */
    @PrimaryKey
    private int position;

    private Team team;

    private int games;

    /**
     * Stored as the text that was sent, unlike the other counts.
     */
    private String goals;

    @SerializedName("goal_difference")
    private int goalDifference;

    private int points;

    public int getPosition() {
        return position;
    }

    public Team getTeam() {
        return team;
    }

    public int getGames() {
        return games;
    }

    public String getGoals() {
        return goals;
    }

    public int getGoalDifference() {
        return goalDifference;
    }

    public int getPoints() {
        return points;
    }
}
