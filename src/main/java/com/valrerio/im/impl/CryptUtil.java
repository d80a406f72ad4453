/*
 * Provides the two SHA-1 signatures and the AES-256-CBC encryption that the open-platform protocol
 * uses, all as static helpers that share no state. sign and getSignature each build one string and
 * pass it to sha1. For callback messages, a caller first turns the 43-character encodingAesKey
 * into a key with createAesKey. It then passes that key to encrypt or decrypt, which both get
 * their cipher from createCipher. Failures from the security provider come back as IMException.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.im.IMException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * 开放平台协议需要的签名和加解密：JS-API的签名，以及回调消息的SHA1签名与AES加解密。
 * <p>
 * Callback messages are AES-256-CBC with the key decoded from the 43-character encodingAesKey and
 * the first 16 key bytes as IV; the plain block is 16 random bytes, the message length (4 bytes,
 * big-endian), the message and the corp id, padded PKCS#7-style to a multiple of 32 bytes.
 */
public final class CryptUtil
{
	/**
	 * Padding unit in bytes. Every buffer that encrypt builds is a multiple of 32, so it also fits
	 * the 16-byte AES block that the unpadded cipher needs.
	 */
	private static final int BLOCK_SIZE = 32;

	private CryptUtil()
	{
	}

	/**
	 * JS-API的签名：SHA1(jsapi_ticket=..&noncestr=..&timestamp=..&url=..)的十六进制小写形式。
	 */
	public static String sign(String ticket, String nonceStr, long timeStamp, String url)
	{
		String plain = "jsapi_ticket=" + ticket + "&noncestr=" + nonceStr + "&timestamp=" + timeStamp + "&url=" + url;
		return sha1(plain);
	}

	/**
	 * 回调消息的签名：token、时间戳、随机串和密文按字典序排序后连接，取SHA1的十六进制小写形式。
	 */
	public static String getSignature(String token, String timeStamp, String nonce, String encrypt)
	{
		String[] items = new String[] { token, timeStamp, nonce, encrypt };
		// The order comes from String.compareTo, so the signature does not depend on the order of
		// the arguments. A null argument makes the sort throw NullPointerException.
		Arrays.sort(items);
		StringBuilder builder = new StringBuilder();
		for (String item : items)
		{
			builder.append(item);
		}
		return sha1(builder.toString());
	}

	/**
	 * 由43位的encodingAesKey得到32字节的AES密钥。
	 */
	public static byte[] createAesKey(String encodingAesKey)
	{
		DataNewDebug.assertArgument(encodingAesKey != null && encodingAesKey.length() == 43, "encodingAesKey",
				"长度必须是43", null);
		// Adding one '=' gives 44 Base64 characters, which decode to 44/4*3 - 1 = 32 bytes, the
		// AES-256 key length.
		return Base64.decodeBase64(encodingAesKey + "=");
	}

	/**
	 * 加密明文，random为16个字符的随机串，返回Base64形式的密文。
	 */
	public static String encrypt(String random, String plaintext, byte[] aesKey, String corpId)
	{
		// decrypt reads the message length at offset 16, so random must encode to exactly 16 UTF-8
		// bytes.
		byte[] randomBytes = random.getBytes(StandardCharsets.UTF_8);
		byte[] textBytes = plaintext.getBytes(StandardCharsets.UTF_8);
		byte[] corpBytes = corpId.getBytes(StandardCharsets.UTF_8);
		int length = randomBytes.length + 4 + textBytes.length + corpBytes.length;
		// pad is always 1 to 32, never 0. For example, 16 random bytes, 4 length bytes, 5 text
		// bytes and 3 corp-id bytes make 28, so pad is 4 and the buffer is 32 bytes. A length that
		// is already a multiple of 32 gets a whole extra block of 32 padding bytes.
		int pad = BLOCK_SIZE - length % BLOCK_SIZE;
		ByteBuffer buffer = ByteBuffer.allocate(length + pad);
		buffer.put(randomBytes).putInt(textBytes.length).put(textBytes).put(corpBytes);
		for (int i = 0; i < pad; i++)
		{
			buffer.put((byte) pad);
		}
		try
		{
			return Base64.encodeBase64String(createCipher(Cipher.ENCRYPT_MODE, aesKey).doFinal(buffer.array()));
		} catch (GeneralSecurityException e)
		{
			throw new IMException("加密失败", e);
		}
	}

	/**
	 * 解密Base64形式的密文，密文中的corpId必须与给出的相同。
	 */
	public static String decrypt(String encrypted, byte[] aesKey, String corpId)
	{
		byte[] plain;
		try
		{
			// If the decoded input is not a multiple of 16 bytes, the unpadded cipher throws, and
			// this is reported as IMException.
			plain = createCipher(Cipher.DECRYPT_MODE, aesKey).doFinal(Base64.decodeBase64(encrypted));
		} catch (GeneralSecurityException e)
		{
			throw new IMException("解密失败", e);
		}
		// The last byte gives the pad length. The check below also makes sure that the 16 random
		// bytes and the 4 length bytes fit before the padding.
		int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xff;
		if (pad < 1 || pad > BLOCK_SIZE || plain.length < 20 + pad)
		{
			throw new IMException("解密失败：填充不正确");
		}
		int end = plain.length - pad;
		// Reads the big-endian length that follows the random block. The next check makes sure the
		// text fits between offset 20 and the padding.
		int textLength = ByteBuffer.wrap(plain, 16, 4).getInt();
		if (textLength < 0 || 20 + textLength > end)
		{
			throw new IMException("解密失败：长度不正确");
		}
		String text = new String(plain, 20, textLength, StandardCharsets.UTF_8);
		// Whatever lies between the end of the text and the padding is taken as the corp id.
		String fromCorpId = new String(plain, 20 + textLength, end - 20 - textLength, StandardCharsets.UTF_8);
		if (!fromCorpId.equals(corpId))
		{
			throw new IMException("解密失败：corpId不符");
		}
		return text;
	}

	private static Cipher createCipher(int mode, byte[] aesKey) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		// The IV is the first 16 bytes of the key itself, so one key always pairs with the same
		// IV.
		cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey, 0, 16));
		return cipher;
	}

	private static String sha1(String text)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// Hex-encodes the 20-byte digest as 40 lower-case characters.
			return Hex.encodeHexString(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e)
		{
			throw new IMException("签名失败", e);
		}
	}
}
