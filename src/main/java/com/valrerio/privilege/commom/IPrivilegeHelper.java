package com.valrerio.privilege.commom;

import java.io.Serializable;
import java.util.Map;

/**
 * 权限处理接口
 */

public interface IPrivilegeHelper extends Serializable {
	/**
	 * Compared by callers against the sendMethod argument of getSignUrl; values are upper-case
	 * method names.
	 */
	public final static String GET="GET";				//GET请求
	public final static String POST="POST";				//POST请求
	
	
	/** 
     * 检测验证数据是否正确.
     * @return 
     * <br/>true:验证通过；false：验证失败
     */
	public boolean doValidate();
	
	
	/** 
     * 处理访问的URL.
     * @param url URL地址字符串
     * @param headerParams header参数
     * @param sendMethod GET / POST
     * @return 
     * <br/>处理之后的URL地址字符串
     */
	public String getSignUrl(String url, Map<String, String> headerParams, String sendMethod);
	
	/** 
     * 数据加密处理.
     * @param data 数据字符串
     * @return 
     * <br/>处理之后的数据字符串
     */
	public String encodeData(String data);
	
	/** 
     * 数据解密处理.
     * @param data 数据字符串
     * @return 
     * <br/>处理之后的数据字符串
     */
	public String decodeData(String data); 
}
