/*
 * Event telling listeners whether audio playback is running, false after teardown.
 */
package de.galdabex.f95.bus;

public class EventAudioStreamStatus {
    public Boolean isRunning;

    public EventAudioStreamStatus(Boolean isRunning) {
        this.isRunning = isRunning;
    }
}
