/*
 * Callback run every time the socket's connection opens, including after reconnects.
 */
package at.privatra.sdk.token.libraries.org.phoenixframework.channels;

public interface Lib__ISocketOpenCallback {
    void onOpen();
}
