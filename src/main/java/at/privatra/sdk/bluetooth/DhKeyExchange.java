package at.privatra.sdk.bluetooth;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * DhKeyExchange is a class for Diffie-Hellman key exchange.
 * <p>
 * It is used for agreeing on a shared secret over an insecure channel.
 */
final class DhKeyExchange {
  private DHPublicKey publicKey;
  private DHPrivateKey privateKey;

  /**
   * Always uses group 1. A failure is only logged and leaves both keys null, so getPublicKeyBytes
   * and computeSharedSecret then return null.
   */
  protected DhKeyExchange() {
    try {
      this.generateKeyPair(DhGroupParams.getPrime(1), DhGroupParams.getGenerator(1));
    } catch (Exception e) {
      BCBluetoothLogger.error("BCBluetoothCryptoDHKey", "Error while generating DH-Key.");
    }
  }

  /**
   * Generates a public and private key for a specific prime number.
   *
   * @param prime     a prime number for generating the key
   * @param generator a generator from the prime number
   * @throws Exception may occur while the algorithm of key generation is called
   */
  private void generateKeyPair(BigInteger prime, BigInteger generator) throws Exception {
    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("DiffieHellman");

    keyPairGenerator.initialize(new DHParameterSpec(prime, generator));

    KeyPair keyPair = keyPairGenerator.generateKeyPair();

    this.publicKey = (DHPublicKey) keyPair.getPublic();
    this.privateKey = (DHPrivateKey) keyPair.getPrivate();
  }

  /**
   * Gets the value of the public key.
   *
   * @return the public key (y-value) or null
   */
  protected final byte[] getPublicKeyBytes() {
    if (this.publicKey != null) {
      // toByteArray is two's complement and may carry a leading 0x00 sign byte, so the length can
      // be one more than the prime's byte length.
      return this.publicKey.getY().toByteArray();
    } else {
      return null;
    }
  }

  /**
   * Computes the shared secret with the given public key (y-value) of the other device.
   *
   * @param otherPublicKey the public key (y-value) of the other device
   * @return the shared secret
   */

  protected final byte[] computeSharedSecret(byte[] otherPublicKey) {
    // Any failure, including a null or out-of-range key, is logged and yields null instead of
    // throwing, so callers must check for null.
    if (this.privateKey != null) {
      try {
        KeyAgreement keyAgreement = KeyAgreement.getInstance("DiffieHellman");

        keyAgreement.init(this.privateKey);

        // leading zero byte keeps the y-value positive
        ByteBuffer y = ByteBuffer.allocate(otherPublicKey.length + 1);

        // Example: received bytes {0xFF} would read as -1 on their own; with the 0x00 prefix they
        // read as 255.
        y.put((byte) 0x00);
        y.put(otherPublicKey);

        otherPublicKey = y.array();

        BigInteger key = new BigInteger(otherPublicKey);

        BigInteger prime = DhGroupParams.getPrime(1);
        BigInteger generator = DhGroupParams.getGenerator(1);

        // the y-value of the other device must lie in [2, p-2]
        if (key.compareTo(BigInteger.ONE) <= 0 || key.compareTo(prime.subtract(BigInteger.ONE)) >= 0) {
          throw new IllegalArgumentException("Invalid DH public key.");
        }

        DHPublicKeySpec keySpec = new DHPublicKeySpec(key, prime, generator);

        KeyFactory keyFactory = KeyFactory.getInstance("DiffieHellman");
        PublicKey pkey = keyFactory.generatePublic(keySpec);

        keyAgreement.doPhase(pkey, true);

        // The secret only matches the other side's if both use the group 1 prime and generator.
        return keyAgreement.generateSecret();
      } catch (Exception e) {
        BCBluetoothLogger.error("BCBluetoothCryptoDHKey", "Error while generating DH-Secret.");
      }
    }

    return null;
  }
}
