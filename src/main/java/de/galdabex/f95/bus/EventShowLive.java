package de.galdabex.f95.bus;

/**
 * Opens the live tab.
 */
public class EventShowLive {
}
