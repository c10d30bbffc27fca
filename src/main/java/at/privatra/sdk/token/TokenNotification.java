/*
 * Holder for one notification's id, reference, type and message, filled once by the constructor.
 * There are no setters, so a different notification needs a new instance.
 */
package at.privatra.sdk.token;

final class TokenNotification {

    private String id;
    private String reference;
    private BCNotificationType type;
    private String message;

    protected TokenNotification(final String id, final String reference,
                                final BCNotificationType type, final String message) {
        this.id = id;
        this.reference = reference;
        this.type = type;
        this.message = message;
    }

    protected final String getMessage() {
        return message;
    }

    protected final String getReference() {
        return reference;
    }

    protected final BCNotificationType getType() {
        return type;
    }

    protected final String getId() {
        return id;
    }
}
