/*
 * Value holder for one token configuration, set once through the constructor and read through
 * getters; nothing here checks or derives values.
 */
package at.privatra.sdk.token;

final class TokenConfig {

    private String code;
    private int digits;
    private String prefix;
    private String suffix;
    private String label;
    private boolean enabled;
    /**
     * The array given to the constructor is stored and returned by getLengths() as the same
     * instance, so changes made to it by the caller or a reader show up in this config.
     */
    private int[] lengths;

    public TokenConfig(final String code, final int digits, final String prefix, final String suffix,
                       final String label, final boolean enabled,
                       final int[] lengths) {
        this.code = code;
        this.digits = digits;
        this.prefix = prefix;
        this.suffix = suffix;
        this.label = label;
        this.enabled = enabled;
        this.lengths = lengths;
    }

    public final int getDigits() {
        return digits;
    }

    public final String getCode() {
        return code;
    }

    protected final String getPrefix() {
        return prefix;
    }

    protected final String getSuffix() {
        return suffix;
    }

    public final String getLabel() {
        return label;
    }

    public final int[] getLengths() {
        return lengths;
    }

    public final boolean isEnabled() {
        return enabled;
    }

}
