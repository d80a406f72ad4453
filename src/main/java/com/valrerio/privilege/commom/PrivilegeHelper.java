package com.valrerio.privilege.commom;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Pass-through base helper: validation always passes, and URL, encode and decode return their
 * input unchanged. Subclasses override only what they transform.
 */
public class PrivilegeHelper implements IPrivilegeHelper{

	private static final long serialVersionUID = 8976523658215301587L;
	
	String errMsg; // 错误信息
	/**
	 * Blank names are never stored, so lookups with a blank name return null without touching the
	 * map.
	 */
	Map<String, String> validateParams = new HashMap<String, String>();//保存校验相关的参数类值
	
	/**
     * 构造.
     */
	protected PrivilegeHelper() {
		
	}
	
	/**
     * 添加校验相关的参数.
     */
	public void setValidateParam(String paramName, String paramValue){
		// Blank names are dropped silently; a null value is still stored and overwrites an earlier
		// one.
		if(StringUtils.isNotBlank(paramName))
			validateParams.put(paramName, paramValue);
	}
	
	
	public String getValidateParamValue(String paramName){
		if(StringUtils.isBlank(paramName)) return null;
		return validateParams.get(paramName);
	}
	
	@Override
	public boolean doValidate() {
		
		// Always true; errMsg is never set here, so getErrMsg stays null unless a caller sets it.
		return true;
	}
	
	/**
     * 设置错误信息.
     * @param errMsg 错误信息
     */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;

	}
	
	/**
     * 获取错误信息.
     * @return 
     */
	public String getErrMsg() {
		
		return errMsg;
	}

	/**
     * 处理访问的URL.
     * @param url URL地址字符串
     * @param headerParams header参数
     * @param sendMethod GET / POST
     * @return 
     */
	@Override
	public String getSignUrl(String url, Map<String, String> headerParams,
			String sendMethod) {
		
		// Unsigned: headerParams and sendMethod are ignored.
		return url;
	}
	
	/** 
     * 数据加密处理.
     * @param data 数据字符串
     * @return 
     * <br/>处理之后的数据字符串
     */
	@Override
	public String encodeData(String data){
		
		return data;
	}
	
	/** 
     * 数据解密处理.
     * @param data 数据字符串
     * @return 
     * <br/>处理之后的数据字符串
     */
	@Override
	public String decodeData(String data){
		
		return data;
	}
	
}
