/*
 * Callback the socket invokes with a reason when its connection fails.
 */
package at.privatra.sdk.token.libraries.org.phoenixframework.channels;

public interface Lib__IErrorCallback {
    void onError(String reason);
}
