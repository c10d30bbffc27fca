package at.privatra.sdk.token.libraries.org.spongycastle.util.io.pem;

import org.bouncycastle.util.io.pem.PemObject;

/**
 * One PEM block: its type, e.g. "CERTIFICATE REQUEST", and its DER content.
 */
public class Lib__PemObject {
    final PemObject pemObject;

    public Lib__PemObject(String type, byte[] content) {
        this.pemObject = new PemObject(type, content);
    }

    public PemObject toPemObject() {
        return pemObject;
    }
}
