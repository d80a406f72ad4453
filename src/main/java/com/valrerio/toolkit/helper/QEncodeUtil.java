package com.valrerio.toolkit.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES text encryption for URL parameters. The 128-bit key is the head of the SHA-256 of the secret;
 * the output is Base64 of a random 12-byte nonce followed by the AES/GCM cipher text, so a changed
 * or cut text fails to decrypt instead of giving other plain text.
 */
public class QEncodeUtil
{
	private static final String CIPHER = "AES/GCM/NoPadding";
	/**
	 * Each call draws a fresh random nonce, so the same text encrypts differently each time. A
	 * nonce must never repeat under one key.
	 */
	private static final int NONCE_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String aesEncrypt(String content, String encryptKey) throws Exception
	{
		byte[] nonce = new byte[NONCE_LENGTH];
		RANDOM.nextBytes(nonce);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, key(encryptKey), new GCMParameterSpec(TAG_BITS, nonce));
		byte[] sealed = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
		// Layout is nonce, then cipher text, then a 16-byte tag. A 5-byte text gives 12+5+16 = 33
		// bytes, which is 44 Base64 characters.
		byte[] out = new byte[nonce.length + sealed.length];
		System.arraycopy(nonce, 0, out, 0, nonce.length);
		System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
		return Base64.getEncoder().encodeToString(out);
	}

	/**
	 * Throws when the text is not Base64, too short, or was not sealed with this key.
	 */
	public static String aesDecrypt(String encryptStr, String decryptKey) throws Exception
	{
		// trim drops surrounding whitespace. The basic decoder rejects line breaks inside the
		// text.
		byte[] in = Base64.getDecoder().decode(encryptStr.trim());
		if (in.length <= NONCE_LENGTH)
		{
			throw new IllegalArgumentException("encrypted text is too short");
		}
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, key(decryptKey),
				new GCMParameterSpec(TAG_BITS, Arrays.copyOf(in, NONCE_LENGTH)));
		// Text cut below the 16-byte tag, or a tag that does not match, makes doFinal throw
		// AEADBadTagException.
		byte[] plain = cipher.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec key(String secret) throws Exception
	{
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
