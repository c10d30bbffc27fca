package at.privatra.sdk.token.libraries.org.spongycastle.pkcs;

import java.io.IOException;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * A signed PKCS#10 certificate signing request.
 */
public class Lib__PKCS10CertificationRequest {
    private final PKCS10CertificationRequest request;

    Lib__PKCS10CertificationRequest(PKCS10CertificationRequest request) {
        this.request = request;
    }

    /**
     * The DER encoding of the request.
     */
    public byte[] getEncoded() throws IOException {
        return request.getEncoded();
    }
}
