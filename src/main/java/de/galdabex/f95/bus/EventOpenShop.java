package de.galdabex.f95.bus;

/**
 * Opens the given page in the shop tab.
 */
public class EventOpenShop {
    public String url;

    public EventOpenShop(String url) {
        this.url = url;
    }
}
