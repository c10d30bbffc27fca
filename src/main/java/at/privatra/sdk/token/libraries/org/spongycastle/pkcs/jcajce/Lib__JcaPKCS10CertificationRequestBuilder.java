package at.privatra.sdk.token.libraries.org.spongycastle.pkcs.jcajce;

import at.privatra.sdk.token.libraries.org.spongycastle.pkcs.Lib__PKCS10CertificationRequestBuilder;

import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * A certificate signing request builder taking the JCA subject and public key.
 */
public class Lib__JcaPKCS10CertificationRequestBuilder extends Lib__PKCS10CertificationRequestBuilder {
    public Lib__JcaPKCS10CertificationRequestBuilder(X500Principal subject, PublicKey publicKey) {
        super(new JcaPKCS10CertificationRequestBuilder(subject, publicKey));
    }
}
