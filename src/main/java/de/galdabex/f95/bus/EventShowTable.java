package de.galdabex.f95.bus;

/**
 * Opens the league table.
 */
public class EventShowTable {
}
