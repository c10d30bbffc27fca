package at.privatra.sdk.token.libraries.org.spongycastle.operator.jcajce;

import at.privatra.sdk.token.libraries.org.spongycastle.operator.Lib__OperatorCreationException;

import java.security.PrivateKey;

import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Makes a signer for a private key with the given JCA signature algorithm, e.g. "SHA256withECDSA"; the platform's
 * providers do the signing, so keys held in the key store work.
 */
public class Lib__JcaContentSignerBuilder {
    private final String signatureAlgorithm;

    public Lib__JcaContentSignerBuilder(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public ContentSigner build(PrivateKey privateKey) throws Lib__OperatorCreationException {
        try {
            return new JcaContentSignerBuilder(signatureAlgorithm).build(privateKey);
        } catch (OperatorCreationException e) {
            throw new Lib__OperatorCreationException(e.getMessage(), e);
        }
    }
}
