/*
 * Holds a WeCorp corporation's id, secrets and list of apps, with two indexes over the apps: one
 * by short name and one by app id. onReadObject rebuilds both indexes from the list after it has
 * been read. addAppParam instead puts a new app into the list and both indexes at once.
 */
package com.valrerio.wecrop;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;

import java.util.ArrayList;
import java.util.HashMap;

public class WeCorpParam implements IReadObjectCallback {
	@SimpleAttribute
	private String corpId;
	@SimpleAttribute
	private String corpSecret;
	@SimpleAttribute
	private String chatSecret;
	@ObjectElement(isMultiple = true, objectType = WeCorpAppParam.class, localName = "App")
	private ArrayList<WeCorpAppParam> apps;
	/**
	 * This is the index by short name. It is not annotated and is kept in step with apps.
	 */
	private HashMap<String, WeCorpAppParam> maps;
	/**
	 * This is the index by app id.
	 */
	private HashMap<Integer, WeCorpAppParam> maps2;

	public WeCorpParam(String corpId, String corpSecret) {
		DataNewDebug.assertArgumentNullOrEmpty(corpId, "corpId", null);
		DataNewDebug.assertArgumentNullOrEmpty(corpSecret, "corpSecret", null);
		this.corpId = corpId;
		this.corpSecret = corpSecret;
		this.apps = new ArrayList<WeCorpAppParam>();
		this.maps = new HashMap<String, WeCorpAppParam>();
		this.maps2 = new HashMap<Integer, WeCorpAppParam>();
	}

	public final String getCorpId() {
		return corpId;
	}

	public final String getCorpSecret() {
		return corpSecret;
	}

	@Override
	public final void onReadObject() {
		// Entries already in the maps stay. For a repeated short name or id, the later app in the
		// list wins.
		for (WeCorpAppParam app : apps) {
			maps.put(app.getShortName(), app);
			maps2.put(app.getAppId(), app);
		}
	}

	public final void addAppParam(String shortName, int appId, String appName, String token, String encodingAESKey) {
		DataNewDebug.assertArgumentNullOrEmpty(shortName, "shortName", this);
		DataNewDebug.assertArgumentNullOrEmpty(appName, "appName", this);
		DataNewDebug.assertArgumentNullOrEmpty(token, "token", this);
		DataNewDebug.assertArgumentNullOrEmpty(encodingAESKey, "encodingAESKey", this);
		// Repeats are not rejected. Adding "hr" with id 3 and then "hr" with id 5 leaves two list
		// entries, maps pointing "hr" at id 5, and maps2 holding both ids.
		WeCorpAppParam param = new WeCorpAppParam(shortName, appId, appName, token, encodingAESKey);
		apps.add(param);
		maps.put(shortName, param);
		maps2.put(param.getAppId(), param);
	}

	public final WeCorpAppParam getAppParam(String shortName) {
		DataNewDebug.assertArgumentNullOrEmpty(shortName, "shortName", this);
		return maps.get(shortName);
	}

	/**
	 * Returns null when no app has this id; the int is boxed to match the Integer keys.
	 */
	public final WeCorpAppParam getAppParam(int appId) {
		return maps2.get(appId);
	}

	public final String getChatSecret() {
		return chatSecret;
	}

	public final void setChatSecret(String chatSecret) {
		this.chatSecret = chatSecret;
	}
}
