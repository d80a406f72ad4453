package com.valrerio.auth;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption with a key given as text (its first 8 UTF-8 bytes, padded with zeros). Bytes are
 * encrypted as they are; text is encrypted from its bytes and given back as Base64 text.
 */
public class CryptData {
	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	private byte[] key;

	public CryptData(String key) {
		// Only the first 8 bytes count, so two keys that share their first 8 UTF-8 bytes encrypt
		// the same way.
		this.key = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 8);
	}

	/**
	 * A new Cipher is built on every call, so no cipher state carries over between calls.
	 */
	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher;
	}

	public byte[] encryptionByteData(byte[] data) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public byte[] decryptionByteData(byte[] data) throws Exception {
		return cipher(Cipher.DECRYPT_MODE).doFinal(data);
	}

	public String encryptionStringData(String data) throws Exception {
		// getBytes() uses the platform default charset, so encryption and decryption must run with
		// the same default.
		return Base64.getEncoder().encodeToString(encryptionByteData(data.getBytes()));
	}

	public String decryptionStringData(String data) throws Exception {
		// Surrounding whitespace is trimmed before Base64 decoding. Data under another key usually
		// fails with a padding error.
		return new String(decryptionByteData(Base64.getDecoder().decode(data.trim())));
	}
}
