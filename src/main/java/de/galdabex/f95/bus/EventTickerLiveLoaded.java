package de.galdabex.f95.bus;

import de.galdabex.f95.database.Ticker;

/**
 * Posted when a match's ticker has been loaded.
 */
public class EventTickerLiveLoaded {
    public Ticker ticker;

    public EventTickerLiveLoaded(Ticker ticker) {
        this.ticker = ticker;
    }
}
