package de.galdabex.f95.bus;

/**
 * Posted when the ticker notification setting changed.
 */
public class EventSettingsTickerNotificationChange {
}
