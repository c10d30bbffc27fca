/*
 * Turns a numeric token status into the name UpdateTokenTask sends: 1 gives APPROVED, 2 gives
 * CANCELLED, and any other value reaches throw null, which raises NullPointerException.
 */
package at.privatra.sdk.token;

public final class TokenStatusNames {

    public static String statusName(int status) {
        switch (status) {
            case 1:
                return "APPROVED";
            case 2:
                return "CANCELLED";
        }
        throw null;
    }
}
