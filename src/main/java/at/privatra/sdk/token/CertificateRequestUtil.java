package at.privatra.sdk.token;

import at.privatra.sdk.token.libraries.org.spongycastle.openssl.jcajce.Lib__JcaPEMWriter;
import at.privatra.sdk.token.libraries.org.spongycastle.operator.Lib__OperatorCreationException;
import at.privatra.sdk.token.libraries.org.spongycastle.operator.jcajce.Lib__JcaContentSignerBuilder;
import at.privatra.sdk.token.libraries.org.spongycastle.pkcs.Lib__PKCS10CertificationRequest;
import at.privatra.sdk.token.libraries.org.spongycastle.pkcs.Lib__PKCS10CertificationRequestBuilder;
import at.privatra.sdk.token.libraries.org.spongycastle.pkcs.jcajce.Lib__JcaPKCS10CertificationRequestBuilder;
import at.privatra.sdk.token.libraries.org.spongycastle.util.io.pem.Lib__PemObject;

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
            throws TokenSdkException, Lib__OperatorCreationException, IOException {

        // create subject
        final String randomString = UUID.randomUUID().toString();
        final int lengthOfRandomCharArray = 64 - (randomString.length() + 3);
        char[] chars = new char[lengthOfRandomCharArray];
        Random seedRandom = new SecureRandom();
        Random random = new Random();

        for (int i = 0; i < lengthOfRandomCharArray; i++) {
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
                subjectDN = (X500Principal) certificate.getSubjectDN();
            } catch (Exception e) {
                throw new TokenSdkException("Token SDK: Failed to get subject DN.", e);
            }
        } catch (Exception e) {
        }

        final PublicKey pubKey = keyStore.getPublicKey();
        Lib__PKCS10CertificationRequestBuilder PKCS10CertificationRequestBuilder
                = new Lib__JcaPKCS10CertificationRequestBuilder(subjectDN, pubKey);

        final String algorithm;
        if (keyStore.isEcKey()) {
            algorithm = "SHA256withECDSA";
        } else {
            algorithm = "SHA256withRSA";
        }

        Lib__PKCS10CertificationRequest request = PKCS10CertificationRequestBuilder.build(
                new Lib__JcaContentSignerBuilder(algorithm).build(keyStore.getPrivateKey()));
        Lib__PemObject pemObject = new Lib__PemObject("CERTIFICATE REQUEST", request.getEncoded());

        StringWriter stringWriter = new StringWriter();
        Lib__JcaPEMWriter pemWriter = new Lib__JcaPEMWriter(stringWriter);
        pemWriter.writeObject(pemObject);
        pemWriter.close();
        stringWriter.close();

        String csrString = stringWriter.toString();
        BCLog.d("BCTokenHttpsCertificateUtil", "CSR base64: " + csrString);
        return csrString;
    }
}
