package de.galdabex.f95.bus;

/**
 * The live stream's address, null when there is none.
 */
public class EventAudioStreamUrl {
    public String audioStreamUrl;

    public EventAudioStreamUrl(String audioStreamUrl) {
        this.audioStreamUrl = audioStreamUrl;
    }
}
