/*
 * Holds a callback registration (event tags, token, AES key and URL) and hands each operation to
 * ICallBackService, fetched from IMUtil for every call. register and update send this object as it
 * stands, so its fields are filled first. get, delete and getFailResult are static and need only
 * the tenant id. getFailResult returns a page of failed callback events as a
 * CallBackFailPageResult.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.service.ICallBackService;
import com.valrerio.im.BaseResult;
import com.valrerio.im.IMUtil;

import java.util.ArrayList;

public class CallBack extends BaseResult {
	@SimpleElement(localName = "call_back_tag", isMultiple = true, objectType = String.class)
	private ArrayList<ICallBackTag> callBackTag;
	
	public ArrayList<ICallBackTag> getCallBackTag() {
		return callBackTag;
	}

	public void setCallBackTag(ArrayList<ICallBackTag> callBackTag) {
		this.callBackTag = callBackTag;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAesKey() {
		return aesKey;
	}

	public void setAesKey(String aesKey) {
		this.aesKey = aesKey;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@SimpleElement(namingRule = NamingRule.Camel)
	private String token;

	/**
	 * aes_key and call_back_tag are given explicit local names, while token and url take theirs
	 * from the camel naming rule.
	 */
	@SimpleElement(localName = "aes_key")
	private String aesKey;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String url;
	
	
	/**
	 * Nothing the service returns is copied back into this object.
	 */
	public void register(String tenantId) {
		ICallBackService service = IMUtil.getDingTalkService(ICallBackService.class);
		service.registerCallBack(tenantId, this);
	}
	
	public void update(String tenantId) {
		ICallBackService service = IMUtil.getDingTalkService(ICallBackService.class);
		service.updateCallBack(tenantId, this);
	}

	public static CallBack get(String tenantId) {
		ICallBackService service = IMUtil.getDingTalkService(ICallBackService.class);
		return service.getCallBack(tenantId);
	}
	
	public static void delete(String tenantId) {
		ICallBackService service = IMUtil.getDingTalkService(ICallBackService.class);
		 service.deleteCallBack(tenantId);
	}
	
	public static CallBackFailPageResult getFailResult(String tenantId) {
		ICallBackService service = IMUtil.getDingTalkService(ICallBackService.class);
		return service.getCallBackFail(tenantId);
	}
}
