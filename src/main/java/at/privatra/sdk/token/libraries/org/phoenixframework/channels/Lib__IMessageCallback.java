/*
 * Receives an envelope: either a channel event or the reply to a push.
 */
package at.privatra.sdk.token.libraries.org.phoenixframework.channels;

public interface Lib__IMessageCallback {
    void onMessage(Lib__Envelope envelope);
}
