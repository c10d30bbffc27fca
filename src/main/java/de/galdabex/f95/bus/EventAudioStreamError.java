/*
 * Carries no data, and posting it signals that the audio stream failed.
 */
package de.galdabex.f95.bus;

public class EventAudioStreamError {
    public EventAudioStreamError() {
    }
}
