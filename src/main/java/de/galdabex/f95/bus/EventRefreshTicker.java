package de.galdabex.f95.bus;

/**
 * Asks the ticker of a match to reload, e.g. when a ticker push arrives.
 */
public class EventRefreshTicker {
    public int matchId;

    public EventRefreshTicker(int matchId) {
        this.matchId = matchId;
    }
}
