/*
 * Handles the symmetric keys for token payloads. unwrapAesKey decrypts an RSA-wrapped key with the
 * key store's private key and turns it into an AES key. encrypt and decrypt then use that key to
 * convert between raw bytes and Base64 text. Callers pick algorithms with small integers:
 * unwrapType 1 or 2 selects PKCS#1 or OAEP padding, and mode 1 or 2 selects ECB or CBC with PKCS7
 * padding. Any other value throws NoWhenBranchMatchedException before a cipher is created.
 */
package at.privatra.sdk.token;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.NoWhenBranchMatchedException;

final class CryptoHelper {
	protected static SecretKeySpec unwrapAesKey(SecureKeyStore keyStore, byte[] wrappedKey, byte[] key, int unwrapType) throws NoSuchPaddingException, NoSuchAlgorithmException, TokenSdkException, InvalidKeyException, IOException {
		String cryptoInstance;
		switch (unwrapType) {
			case 1:
				cryptoInstance = "RSA/ECB/PKCS1Padding";
				break;
			case 2:
				cryptoInstance = "RSA/ECB/OAEPPadding";
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}

		Cipher cipher = Cipher.getInstance(cryptoInstance);
		cipher.init(Cipher.DECRYPT_MODE, keyStore.getPrivateKey());

		// Decrypting through a stream collects the plaintext one byte at a time into a list. The
		// list is then copied into an array whose length equals the unwrapped key size.
		CipherInputStream stream = new CipherInputStream(new ByteArrayInputStream(wrappedKey), cipher);
		ArrayList<Byte> byteList = new ArrayList<>();

		int i;
		while((i = stream.read()) != -1){
			byteList.add((byte) i);
		}

		byte[] symKey = new byte[byteList.size()];
		for (int j = 0; j < byteList.size(); j++) {
			symKey[j] = byteList.get(j);
		}

		// with extra key bytes the AES key is the SHA-256 of the unwrapped key followed by them
		if (key != null) {
			// Hashing always yields 32 bytes, so the derived AES key is 256-bit whatever the
			// unwrapped length is.
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256" );
			sha256.reset();
			sha256.update(symKey);

			byte[] sha256msg = sha256.digest(key);
			return new SecretKeySpec(sha256msg, "AES");
		} else {
			// Without extra bytes the unwrapped key is used as is. Its length must be a valid AES
			// size (16, 24 or 32 bytes), or initialising a cipher with it fails.
			return new SecretKeySpec(symKey, "AES");
		}
	}

	protected static String encrypt(SecretKeySpec key, byte[] message, int mode, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
		String cryptoInstance;
		switch (mode) {
			case 1:
				cryptoInstance = "AES/ECB/PKCS7Padding";
				break;
			case 2:
				cryptoInstance = "AES/CBC/PKCS7Padding";
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}

		Cipher cipher = Cipher.getInstance(cryptoInstance);
		// Only CBC takes the iv; in ECB mode the iv argument is not used.
		if (mode == 2) {
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, key);
		}

		byte[] cipherText = cipher.doFinal(message);
		// Flag 2 is Base64.NO_WRAP, so the returned text has no line breaks.
		return Base64.encodeToString(cipherText, 2);
	}

	protected static byte[] decrypt(SecretKeySpec key, String message, int mode, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
		// The Base64 text is decoded before the mode is checked, so malformed input fails even
		// when the mode is valid.
		byte[] oldCipherText = Base64.decode(message, 2);

		String cryptoInstance;
		switch(mode) {
			case 1:
				cryptoInstance = "AES/ECB/PKCS7Padding";
				break;
			case 2:
				cryptoInstance = "AES/CBC/PKCS7Padding";
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}

		Cipher cipher = Cipher.getInstance(cryptoInstance);
		if (mode == 2) {
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		} else {
			cipher.init(Cipher.DECRYPT_MODE, key);
		}

		// Returns the plaintext bytes; it reverses encrypt only with the same key, mode and iv.
		return cipher.doFinal(oldCipherText);
	}
}
