package at.privatra.sdk.token;

public final class TextUtils2 {
    /**
     * Concatenates three strings.
     *
     * @return the concatenated string.
     */
    public static String concat(String string1, String string2, String string3) {
        // A null string1 throws NullPointerException; a null string2 or string3 is appended as
        // "null".
        return new StringBuilder(string1).append(string2).append(string3).toString();
    }
}
