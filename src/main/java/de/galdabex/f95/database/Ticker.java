/*
 * A Realm object for a match's live ticker, holding its events and an etag string. Unlike the
 * other read-only models it has setters, so code can fill matchId, liveGame, etag and the event
 * list on an instance it builds.
 */
package de.galdabex.f95.database;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * The live ticker of a match. It travels in fragment arguments, hence Serializable.
 */
public class Ticker extends RealmObject implements Serializable {

    /**
     * The match id is also the primary key, so at most one ticker is stored per match.
     */
    @PrimaryKey
    @SerializedName("match_id")
    private int matchId;

    @SerializedName("live_game")
    private Boolean liveGame;

    private String etag;

    /**
     * Starts as an empty list, so getTickerEvents returns null only after setTickerEvents(null).
     */
    @SerializedName("events")
    private RealmList<TickerEvent> tickerEvents = new RealmList<>();

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public Boolean getLiveGame() {
        // A missing live_game reads as false instead of failing on unboxing.
        return liveGame != null && liveGame;
    }

    public void setLiveGame(Boolean liveGame) {
        this.liveGame = liveGame;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public RealmList<TickerEvent> getTickerEvents() {
        return tickerEvents;
    }

    public void setTickerEvents(RealmList<TickerEvent> tickerEvents) {
        this.tickerEvents = tickerEvents;
    }
}
