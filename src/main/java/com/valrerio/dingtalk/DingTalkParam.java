/*
 * Holds one corporation's DingTalk credentials, callback token and AES key, and its micro-app
 * list, with a map from short name to app for lookup. The framework's object reader fills the
 * annotated fields, and onReadObject then indexes the list into the map. addMicroAppParam keeps
 * both collections in step for objects built in code.
 */
package com.valrerio.dingtalk;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存储钉钉各号参数的对象
 * 
 */
@AlwaysCache
public class DingTalkParam implements IReadObjectCallback 
{
	/**
	 * 目标企业的corpId
	 */
	@SimpleAttribute
	private String corpId;
	
	/**
	 * 目标企业的corpSecret
	 */
	@SimpleAttribute
	private String corpSecret;

	/**
	 * 目标企业的ssoSecret
	 */
	@SimpleAttribute
	private String ssoSecret;
	
	/*
	 * 目标企业订阅事件参数的AES密钥
	 */
	@SimpleAttribute
	private String aesKey;
	
	/*
	 * 目标企业订阅事件参数的token
	 */
	@SimpleAttribute
	private String token;
	
	/**
	 * 目标企业所订阅微应用的列表
	 */
	@ObjectElement(isMultiple=true,localName="MicroApp", objectType=MicroAppParam.class, useConstructor=true)
	private List<MicroAppParam> microAppList = new ArrayList<MicroAppParam>();
	/**
	 * Not annotated, so it is not read from the stored form and is filled only by addMicroAppParam
	 * and onReadObject. With duplicate short names the list keeps every entry while the map holds
	 * only the last one added.
	 */
	private HashMap<String, MicroAppParam> microAppMap = new HashMap<>();
	
	/**
	 * 无参数构造函数。
	 */
	protected DingTalkParam()
	{
	}
	
	/**
	 * 构造函数。
	 * @param corpId 目标企业的corpId
	 * @param corpSecret 目标企业的的corpSecret
	 * @param ssosecret 目标企业的ssoSecret
	 */
	public DingTalkParam(String corpId, String corpSecret, String ssosecret)
	{
		this();
		this.corpId = corpId;
		this.corpSecret = corpSecret;
		this.ssoSecret = ssosecret;
	}

	public final String getCorpId()
	{
		return this.corpId;
	}
	
	public final String getCorpSecret()
	{
		return this.corpSecret;
	}

	public final String getSsoSecret()
	{
		return this.ssoSecret;
	}
	
	public final void addMicroAppParam(long id, String shortName, String fullName)
	{
		MicroAppParam param = new MicroAppParam(id, shortName, fullName);
		
		microAppList.add(param);
		// Registering here as well keeps getMicroAppParam working for objects built in code, where
		// no read callback has run.
		microAppMap.put(shortName, param);
	}

	@Override
	public void onReadObject()
	{
		// Rebuilds the lookup from the freshly read list; without this step getMicroAppParam
		// returns null for every app.
		for (MicroAppParam param : microAppList)
		{
			microAppMap.put(param.getShortName(),param);
		}
	}
	
	/**
	 * 获得指定微应用的参数
	 * @param appShortName 微应用的短名称
	 * @return 如果存在该应用，返回其MicroAppParam对象，否则返回null
	 */
	public final MicroAppParam getMicroAppParam(String appShortName)
	{
		return microAppMap.get(appShortName);
	}

	public final String getAesKey()
	{
		return aesKey;
	}

	public final String getToken()
	{
		return token;
	}
	
	
	/**
	 * 设置回调访问参数。
	 */
    public final void setCallbackParam(String token, String aesKey) {
    	
    	// Both values are checked before either field is written, so the first check cannot leave
    	// the pair half-updated.
    	DataNewDebug.assertArgumentNullOrEmpty(token, "token", this);
    	DataNewDebug.assertArgumentNullOrEmpty(aesKey, "aesKey", this);
    	
    	this.token = token;
    	this.aesKey = aesKey;
    }

}
