/*
 * Enum with the single constant RS256, whose constructor sets the Java signature algorithm name
 * SHA256withRSA that getAlgorithm returns.
 */
package at.privatra.sdk.token;

public enum BCTokenJWTVerifier$Algorithm {
    RS256;

    // Class Attributes
    private String algorithm;

    BCTokenJWTVerifier$Algorithm() {
        algorithm = "SHA256withRSA";
    }

    //
    // ---------------------------------------- GETTERS ---------------------------------------- //
    //
    public String getAlgorithm() {
        return algorithm;
    }
}
