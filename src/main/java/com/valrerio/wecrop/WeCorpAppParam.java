/*
 * Holds one app's id, name, short name, token and AES key, with every field marked SimpleAttribute
 * and set once through the constructor. WeCorpParam indexes these objects by short name and by app
 * id.
 */
package com.valrerio.wecrop;

import com.valrerio.core.sys.annotation.SimpleAttribute;

public class WeCorpAppParam {
	@SimpleAttribute
	private int appId;
	@SimpleAttribute
	private String appName;
	@SimpleAttribute
	private String shortName;
	@SimpleAttribute
	private String token;
	@SimpleAttribute
	private String encodingAESKey;

	/**
	 * The constructor takes shortName first, ahead of appId, which differs from the field order.
	 */
	public WeCorpAppParam(String shortName, int appId, String appName, String token, String encodingAESKey) {
		this.appId = appId;
		this.appName = appName;
		this.shortName = shortName;
		this.token = token;
		this.encodingAESKey = encodingAESKey;
	}

	public final int getAppId() {
		return appId;
	}

	public final String getAppName() {
		return appName;
	}

	public final String getShortName() {
		return shortName;
	}

	public final String getToken() {
		return token;
	}

	public final String getEncodingAESKey() {
		return encodingAESKey;
	}
}
