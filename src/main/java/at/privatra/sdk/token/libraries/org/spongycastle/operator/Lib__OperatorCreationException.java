package at.privatra.sdk.token.libraries.org.spongycastle.operator;

/**
 * A signer could not be made for the key and algorithm.
 */
public class Lib__OperatorCreationException extends Exception {
    public Lib__OperatorCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
