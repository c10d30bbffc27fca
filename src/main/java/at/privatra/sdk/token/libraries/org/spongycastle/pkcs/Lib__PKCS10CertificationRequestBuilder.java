package at.privatra.sdk.token.libraries.org.spongycastle.pkcs;

import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;

/**
 * Builds a PKCS#10 certificate signing request for a subject and its public key.
 */
public class Lib__PKCS10CertificationRequestBuilder {
    private final PKCS10CertificationRequestBuilder builder;

    protected Lib__PKCS10CertificationRequestBuilder(PKCS10CertificationRequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * Signs the request with the subject's private key.
     */
    public Lib__PKCS10CertificationRequest build(ContentSigner signer) {
        return new Lib__PKCS10CertificationRequest(builder.build(signer));
    }
}
