package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import java.nio.charset.StandardCharsets;

/** 
 保密数据
*/
public class SecretKey {
	/** 
	 构造
	*/
	public SecretKey() {
	}

	/** 
	 构造
	 @param key 秘钥
	 @param iv 向量
	*/
	public SecretKey(String key, byte[] iv) {
		// The key must be non-empty and the IV non-null. Only the string key is stored; getKey
		// derives the byte key from it.
		DataNewDebug.assertArgumentNullOrEmpty(key, "key", null);
		DataNewDebug.assertArgumentNull(iv, "iv", null);

		this.internalKey = key;
		this.iv = iv;
	}

	/** 
	 模式 Mode
	*/
	private String mode;

	/** 
	 PadDing
	*/
	private String padding;

	/**
	 * Read from the XML attribute "Key".
	 */
	@SimpleAttribute(localName = "Key")
	private String internalKey;

	/** 
	 向量 Iv
	*/
	private byte[] iv;
	public final byte[] getIv() {
		return iv;
	}

	/** 
	 秘钥
	*/
	private byte[] key;
	public final byte[] getKey() {
		if (key == null && internalKey != null) {
			key = internalKey.getBytes(StandardCharsets.UTF_8);
		}
		return key;
	}
}
