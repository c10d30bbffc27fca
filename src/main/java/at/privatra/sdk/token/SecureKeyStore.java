/*
 * Manages one key pair per alias, plus a few certificate entries, in the Android Keystore. The
 * constructor makes sure a pair exists for the alias, generating an EC pair when redoMutableCard
 * is true and an RSA pair otherwise. The getters reopen the key store on every call rather than
 * keeping a handle. getPublicKey regenerates a missing pair with the algorithm recorded in
 * ecFallback, and isEcKey falls back to that flag when the certificate cannot be read. The two
 * static methods store certificates under fixed aliases, independent of any instance.
 */
package at.privatra.sdk.token;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

final class SecureKeyStore {
    private final String alias;
    /**
     * True only after this instance generated an EC pair; a pair already present at construction
     * leaves it false.
     */
    private boolean ecFallback; // remember which algorithm succeeded

    protected SecureKeyStore(Context context, String alias, boolean redoMutableCard)
            throws TokenSdkException {
        this.alias = alias;
        // Passing false for forceRegeneration keeps an existing pair for the alias;
        // redoMutableCard only matters if a new pair has to be generated.
        ensureKeyPair(alias, false, redoMutableCard);
    }

    protected static void setClientCertificate(String rootCertChain) throws TokenSdkException {
        try {
            // CertificateFactory.generateCertificate reads only the first certificate from the
            // stream, so any later certificates in the chain string are not stored.
            ByteArrayInputStream rootCertChainInputStream = new ByteArrayInputStream(
                    rootCertChain.getBytes(StandardCharsets.UTF_8));
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate encodedClientCert = (X509Certificate) certificateFactory.generateCertificate(
                    rootCertChainInputStream);
            String alias = "at.privatra.sdk.token.BC_TOKEN_X-SIGNED";
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // setCertificateEntry replaces whatever trusted certificate is already stored under
            // this fixed alias.
            keyStore.setCertificateEntry(alias, encodedClientCert);
            BCLog.d("BCTokenSecureKeyStore", "Token SDK: Set new client certificate.");
        } catch (Exception exception) {
            throw new TokenSdkException("Token SDK: Failed to set client certificate.", exception);
        }
    }

    protected final PublicKey getPublicKey() throws TokenSdkException {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Certificate certificate = keyStore.getCertificate(alias);
            // A missing certificate means the pair is gone. The pair is regenerated with the
            // algorithm in ecFallback (RSA unless this instance last generated an EC pair), and
            // the certificate is read again.
            if (certificate == null) {
                ensureKeyPair(alias, true, ecFallback);
                certificate = keyStore.getCertificate(alias);
            }
            return certificate.getPublicKey();
        } catch (Exception exception) {
            throw new TokenSdkException("Token SDK: Failed to get public key.", exception);
        }
    }

    protected final boolean isEcKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // A signature algorithm name containing EC, as ECDSA names do, counts as an EC key; an
            // RSA name does not.
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
            String sigAlg = cert.getSigAlgName();
            return sigAlg.contains("EC");
        } catch (Exception e) {
            return ecFallback;
        }
    }

    protected static void setServerCertificates(InputStream caSteam, InputStream caOldStream)
            throws TokenSdkException {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate ca, caOld;
            // The finally closes both streams whether or not parsing succeeds, so the caller must
            // not reuse them afterwards.
            try {
                ca = certificateFactory.generateCertificate(caSteam);
                BCLog.d("BCTokenSecureKeyStore", "Token SDK: at.privatra.sdk.token.BC_TOKEN_CA=" + ((X509Certificate) ca).getSubjectDN());
                caOld = null;
                if (caOldStream != null) {
                    caOld = certificateFactory.generateCertificate(caOldStream);
                    BCLog.d("BCTokenSecureKeyStore", "Token SDK: at.privatra.sdk.token.BC_TOKEN_CA-Old=" + ((X509Certificate) caOld).getSubjectDN());
                }
            } finally {
                caSteam.close();
                if (caOldStream != null) {
                    caOldStream.close();
                }
            }
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The current CA always overwrites its entry. The old CA is written only when its
            // stream was given, so an earlier old entry otherwise stays in place.
            keyStore.setCertificateEntry("at.privatra.sdk.token.BC_TOKEN_CA", ca);
            if (caOld != null) {
                keyStore.setCertificateEntry("at.privatra.sdk.token.BC_TOKEN_CA-Old", caOld);
            }
            BCLog.d("BCTokenSecureKeyStore", "Token SDK: Refreshed server certificates.");
        } catch (Exception exception) {
            throw new TokenSdkException("Token SDK: Failed to set server certificate.", exception);
        }
    }

    private void ensureKeyPair(String alias, boolean forceRegeneration, boolean redoMutableCard)
            throws TokenSdkException {
        try {
            boolean foundKeyPair = false;
            // forceRegeneration skips the lookup entirely, so an existing entry is replaced.
            if (!forceRegeneration) {
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    foundKeyPair = keyStore.containsAlias(alias);
                } catch (Exception e) {
                    // an unreadable key store is treated as not holding the key pair
                    foundKeyPair = false;
                }
            }
            if (!foundKeyPair) {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // Deleting first removes any leftover entry under the alias before the new pair is
                // written there.
                keyStore.deleteEntry(alias);
                generateKeyPair(redoMutableCard);
                boolean generated;
                try {
                    keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    // Success is judged by reading the key store again for the alias, not by
                    // anything the generator returns.
                    generated = keyStore.containsAlias(alias);
                } catch (Exception e) {
                    generated = false;
                }
                if (generated) {
                    // The algorithm is recorded only after the new entry is confirmed, so later
                    // regeneration and isEcKey reuse it.
                    ecFallback = redoMutableCard;
                    BCLog.d("BCTokenSecureKeyStore", "Token SDK: Generated new key pair.");
                } else {
                    throw new TokenSdkException("Token SDK: Failed to generate new key pair.");
                }
            }
        } catch (Exception exception) {
            throw new TokenSdkException("Token SDK: Failed to initialize key store.", exception);
        }
    }

    private void generateKeyPair(boolean redoMutableCard)
            throws NoSuchProviderException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            SignatureException {
        // The RSA generator is created first and is replaced below when an EC pair is requested.
        KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

        Calendar calendarStart = new GregorianCalendar();
        Calendar calendarEnd = new GregorianCalendar();
        // The self-signed certificate is valid from now until 30 years ahead.
        calendarEnd.add(Calendar.YEAR, 30);

        // Serial number and subject both derive from the alias, so every regeneration for an alias
        // yields the same serial and CN.
        BigInteger serialNumber = BigInteger.valueOf(Math.abs(alias.hashCode()));
        X500Principal x500Principal = new X500Principal("CN=" + alias);

        KeyGenParameterSpec.Builder builder;

        if (redoMutableCard) {
            // EC key pair
            kpGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
            builder = new KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(
                            KeyProperties.DIGEST_NONE,
                            KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512)
                    .setKeySize(256);
        } else {
            // RSA branch (default)
            builder = new KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY
                            | KeyProperties.PURPOSE_ENCRYPT
                            | KeyProperties.PURPOSE_DECRYPT)
                    .setAlgorithmParameterSpec(
                            new RSAKeyGenParameterSpec(
                                    2048,
                                    RSAKeyGenParameterSpec.F4))
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                            KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setSignaturePaddings(
                            KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setDigests(
                            KeyProperties.DIGEST_SHA1,
                            KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512,
                            KeyProperties.DIGEST_NONE)
                    .setKeySize(2048);
        }

        builder.setCertificateSubject(x500Principal)
                .setCertificateSerialNumber(serialNumber)
                .setCertificateNotBefore(calendarStart.getTime())
                .setCertificateNotAfter(calendarEnd.getTime());

        kpGenerator.initialize(builder.build());
        // The returned pair is discarded; the keys stay in the Android Keystore under the alias
        // and are read back from there.
        kpGenerator.generateKeyPair();
    }

    protected final PrivateKey getPrivateKey() throws TokenSdkException {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Android Keystore keys carry no password, hence the null. An alias with no key yields
            // null rather than an exception.
            return (PrivateKey) keyStore.getKey(alias, null);
        } catch (Exception exception) {
            throw new TokenSdkException("Token SDK: Failed to get private key.", exception);
        }
    }
}
