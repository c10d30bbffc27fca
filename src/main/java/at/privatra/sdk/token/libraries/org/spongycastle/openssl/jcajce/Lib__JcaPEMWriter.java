package at.privatra.sdk.token.libraries.org.spongycastle.openssl.jcajce;

import at.privatra.sdk.token.libraries.org.spongycastle.util.io.pem.Lib__PemObject;

import java.io.IOException;
import java.io.Writer;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

/**
 * Writes PEM blocks to a writer.
 */
public class Lib__JcaPEMWriter {
    private final JcaPEMWriter writer;

    public Lib__JcaPEMWriter(Writer out) {
        this.writer = new JcaPEMWriter(out);
    }

    public void writeObject(Lib__PemObject pemObject) throws IOException {
        writer.writeObject(pemObject.toPemObject());
    }

    public void close() throws IOException {
        writer.close();
    }
}
