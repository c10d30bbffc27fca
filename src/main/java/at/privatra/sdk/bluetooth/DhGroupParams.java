package at.privatra.sdk.bluetooth;

import java.math.BigInteger;

/**
 * Utility object for providing the DH group parameters.
 */
public final class DhGroupParams {

  /**
   * Get prime for DH.
   *
   * @param group the group
   * @return prime as BigInteger
   */
  public static BigInteger getPrime(int group) {
    // Parses the hex string anew on each call and returns a new BigInteger each time.
    return new BigInteger(getPrimeHex(group), 16);
  }

  /**
   * Get generator for DH.
   *
   * @param group the group
   * @return generator as BigInteger
   */
  public static BigInteger getGenerator(int group) {
    return BigInteger.valueOf(getGeneratorValue(group));
  }

  /**
   * Utility method. Get prime for DH from static configuration.
   *
   * @param group the group
   * @return prime as HEX
   */
  public static String getPrimeHex(int group) {
    // Only group 1 is defined. Any other value throws NullPointerException through throw null.
    switch (group) {
      case 1:
        return "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA237327FFFFFFFFFFFFFFFF";
      default:
        throw null;
    }
  }

  /**
   * Utility method. Get generator for DH from static configuration.
   *
   * @param group the group
   * @return generator as long
   */
  public static long getGeneratorValue(int group) {
    // Must cover the same groups as getPrimeHex, here only 1.
    switch (group) {
      case 1:
        return 0x2;
      default:
        throw null;
    }
  }
}
