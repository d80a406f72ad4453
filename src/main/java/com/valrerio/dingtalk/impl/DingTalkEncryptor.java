/*
 * Encrypts outgoing messages and verifies and decrypts incoming ones, using a token, an AES key
 * derived from encodingAesKey, and the corp id. Both directions sign the token, timestamp, nonce
 * and ciphertext the same way.
 */
package com.valrerio.dingtalk.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.dingtalk.model.EncryptResultMessage;
import com.valrerio.im.IMException;
import com.valrerio.im.IMUtil;
import com.valrerio.im.impl.CryptUtil;

import java.util.Date;

public class DingTalkEncryptor {
	
	private String token;
	private byte[] aesKey;
	private String corpId;

	public DingTalkEncryptor(String token, String encodingAesKey, String corpId) {
		this.token = token;
		this.corpId = corpId;
		this.aesKey = CryptUtil.createAesKey(encodingAesKey);
	}

	public EncryptResultMessage getEncryptedResult(String plaintext) {
		DataNewDebug.assertArgumentNullOrEmpty(plaintext, "plaintext", this);
		
		String nonce = IMUtil.createNonceStr();
		String timeStamp = Long.toString(new Date().getTime());

		String encrypt = CryptUtil.encrypt(nonce, plaintext, aesKey, corpId);

		String signature = CryptUtil.getSignature(token, timeStamp, nonce, encrypt);

		return new EncryptResultMessage(signature, timeStamp, nonce, encrypt);
	}

	/**
	 * The signature is recomputed from the received parts and must match exactly. On a mismatch an
	 * IMException is thrown before any decryption.
	 */
	public String getDecryptMsg(String msgSignature, String timeStamp, String nonce, String encryptMsg) {
		String signature = CryptUtil.getSignature(token, timeStamp, nonce, encryptMsg);

		if (!signature.equals(msgSignature)) {
			throw new IMException("签名计算失败");
		}

		return CryptUtil.decrypt(encryptMsg, aesKey, corpId);
	}
}
