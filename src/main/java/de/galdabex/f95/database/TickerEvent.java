package de.galdabex.f95.database;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * One entry of a live ticker: the minute, its kind (goal, card, ...), player, team and text.
 */
public class TickerEvent extends RealmObject implements Serializable {

    @PrimaryKey
    private int id;

    private String minute;

    /** "goal", "yellow_card", "red_card", "substitution" or "comment". */
    private String kind;

    @SerializedName("kind_name")
    private String kindName;

    private String player;

    private String team;

    private String text;

    public int getId() {
        return id;
    }

    public String getMinute() {
        return minute;
    }

    public String getKind() {
        return kind;
    }

    public String getKindName() {
        return kindName;
    }

    public String getPlayer() {
        return player;
    }

    public String getTeam() {
        return team;
    }

    public String getText() {
        return text;
    }

    /**
     * Goals and cards count as highlights.
     */
    public boolean isHighlight() {
        return "goal".equals(kind) || "yellow_card".equals(kind) || "red_card".equals(kind);
    }
}
