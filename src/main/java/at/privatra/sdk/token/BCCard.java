/*
 * Holds one card's display and account data in immutable fields set once by the constructor and
 * read through plain getters; nothing is checked or derived except the logo flag.
 */
package at.privatra.sdk.token;

/**
 * A payment card of the wallet as the SDK hands it out.
 */
public final class BCCard {
    private final String id;
    private final String reference;
    private final BCCardState state;
    private final String country;
    private final String name;
    private final String logoUrl;
    private final String backgroundColor;
    private final boolean blueBuy;
    private final String displayName;
    private final String logoHeaderUrl;
    private final String onboardingPortalUrl;
    private final long timeStamp;
    private final String portalUrl;
    private final String cardSwitchParameter;
    private final String contractId;
    private final BCLimit limit;
    private final BCOverlay overlay;
    private final String barcodeColor;
    private final boolean showPrivatraLogo;

    /**
     * Arguments are stored as given: limit and overlay are the caller's own objects, not copies.
     */
    public BCCard(String id, String reference, BCCardState state, String country, String name, String logoUrl,
                  String backgroundColor, boolean blueBuy, String displayName, String logoHeaderUrl,
                  String onboardingPortalUrl, long timeStamp, String portalUrl, String cardSwitchParameter,
                  String contractId, BCLimit limit, BCOverlay overlay, String barcodeColor, Boolean showPrivatraLogo) {
        this.id = id;
        this.reference = reference;
        this.state = state;
        this.country = country;
        this.name = name;
        this.logoUrl = logoUrl;
        this.backgroundColor = backgroundColor;
        this.blueBuy = blueBuy;
        this.displayName = displayName;
        this.logoHeaderUrl = logoHeaderUrl;
        this.onboardingPortalUrl = onboardingPortalUrl;
        this.timeStamp = timeStamp;
        this.portalUrl = portalUrl;
        this.cardSwitchParameter = cardSwitchParameter;
        this.contractId = contractId;
        this.limit = limit;
        this.overlay = overlay;
        this.barcodeColor = barcodeColor;
        // The boxed flag lets callers pass null for an unknown value; null and true both give
        // true, so the logo shows unless false is passed.
        this.showPrivatraLogo = showPrivatraLogo == null || showPrivatraLogo;
    }

    /**
     * Getters return the stored values unchanged, so any string may be null if the constructor
     * received null.
     */
    public String getId() { return id; }
    public String getReference() { return reference; }
    public BCCardState getState() { return state; }
    public String getCountry() { return country; }
    public String getName() { return name; }
    public String getLogoUrl() { return logoUrl; }
    public String getBackgroundColor() { return backgroundColor; }
    public boolean isBlueBuy() { return blueBuy; }
    public String getDisplayName() { return displayName; }
    public String getLogoHeaderUrl() { return logoHeaderUrl; }
    public String getOnboardingPortalUrl() { return onboardingPortalUrl; }
    public long getTimeStamp() { return timeStamp; }
    public String getPortalUrl() { return portalUrl; }
    public String getCardSwitchParameter() { return cardSwitchParameter; }
    public String getContractId() { return contractId; }
    public BCLimit getLimit() { return limit; }
    public BCOverlay getOverlay() { return overlay; }
    public String getBarcodeColor() { return barcodeColor; }
    /**
     * Never null here, since the constructor has already turned null into true.
     */
    public boolean isShowPrivatraLogo() { return showPrivatraLogo; }
}
