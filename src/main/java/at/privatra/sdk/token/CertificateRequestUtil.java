/*
 * Builds a PEM-encoded PKCS#10 certificate signing request for the key pair of a SecureKeyStore.
 * The subject comes from the certificate stored under a fixed AndroidKeyStore alias. When that
 * certificate cannot be read, the subject is a random CN that is 64 characters long including its
 * "CN=" prefix. The request is signed with the store's private key, using SHA-256 with ECDSA or
 * RSA depending on the key type, then written to a string, debug-logged and returned.
 */
package at.privatra.sdk.token;

import org.spongycastle.openssl.jcajce.JcaPEMWriter;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.spongycastle.util.io.pem.PemObject;

import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Random;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

final class CertificateRequestUtil {
    private final static char[] randomChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456879@$%^&*()!{}[]".toCharArray();

    public static String generateCsr(final SecureKeyStore keyStore)
            throws TokenSdkException, OperatorCreationException, IOException {

        // create subject
        final String randomString = UUID.randomUUID().toString();
        // A UUID string has 36 characters and "CN=" has 3, so 64 - (36 + 3) = 25 random characters
        // make the whole subject string 64 characters long.
        final int lengthOfRandomCharArray = 64 - (randomString.length() + 3);
        char[] chars = new char[lengthOfRandomCharArray];
        Random seedRandom = new SecureRandom();
        Random random = new Random();

        for (int i = 0; i < lengthOfRandomCharArray; i++) {
            // The java.util.Random is reseeded from SecureRandom every ten characters, which for
            // 25 characters happens at indices 0, 10 and 20.
            if (i % 10 == 0) {
                random.setSeed(seedRandom.nextLong());
            }
            chars[i] = randomChars[random.nextInt(randomChars.length)];
        }

        final String r = new String(chars);

        final String subject = TextUtils2.concat("CN=", r, randomString);
        X500Principal subjectDN = new X500Principal(subject);

        // use the subject of the stored certificate; keep the generated one if it can't be read
        try {
            try {
                KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
                androidKeyStore.load(null);
                X509Certificate certificate = (X509Certificate) androidKeyStore.getCertificate("at.privatra.sdk.token.BC_TOKEN_X-SIGNED");
                // A missing certificate gives null, and a subject that is not an X500Principal
                // fails the cast. The inner catch wraps either failure and the outer catch drops
                // it.
                subjectDN = (X500Principal) certificate.getSubjectDN();
            } catch (Exception e) {
                throw new TokenSdkException("Token SDK: Failed to get subject DN.", e);
            }
        } catch (Exception e) {
        }

        final PublicKey pubKey = keyStore.getPublicKey();
        PKCS10CertificationRequestBuilder requestBuilder
                = new JcaPKCS10CertificationRequestBuilder(subjectDN, pubKey);

        final String algorithm;
        if (keyStore.isEcKey()) {
            algorithm = "SHA256withECDSA";
        } else {
            algorithm = "SHA256withRSA";
        }

        PKCS10CertificationRequest request = requestBuilder.build(
                new JcaContentSignerBuilder(algorithm).build(keyStore.getPrivateKey()));
        PemObject pemObject = new PemObject("CERTIFICATE REQUEST", request.getEncoded());

        StringWriter stringWriter = new StringWriter();
        JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter);
        pemWriter.writeObject(pemObject);
        // Closing the PEM writer flushes its buffer into the StringWriter, so toString must come
        // after this call.
        pemWriter.close();
        stringWriter.close();

        String csrString = stringWriter.toString();
        BCLog.d("BCTokenHttpsCertificateUtil", "CSR base64: " + csrString);
        return csrString;
    }
}
