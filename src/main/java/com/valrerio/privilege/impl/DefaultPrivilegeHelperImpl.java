/*
 * Keeps the unsigned URL and always-true validation of PrivilegeHelper and overrides only encoding
 * and decoding. Both run through QEncodeUtil with a secret read once from the privilege.urlSecret
 * system property, or a built-in fallback when that property is absent.
 */
package com.valrerio.privilege.impl;

import com.valrerio.privilege.commom.IPrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelper;
import com.valrerio.toolkit.helper.QEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

public class DefaultPrivilegeHelperImpl extends PrivilegeHelper implements IPrivilegeHelper{
	
	private static final long serialVersionUID = -3869529164839162580L;
	//默认加密KEY（-Dprivilege.urlSecret 可另设）
	private static final String url_Secret_default=System.getProperty("privilege.urlSecret", "YOUR_URL_SECRET");
	
	@Override
	public String encodeData(String data){
		// Blank input is returned as is without calling QEncodeUtil.
		if(StringUtils.isNotBlank(data)){
			try {
				data = QEncodeUtil.aesEncrypt(data,url_Secret_default);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	@Override
	public String decodeData(String data){
		if(StringUtils.isNotBlank(data)){
			try {
				data = QEncodeUtil.aesDecrypt(data,url_Secret_default);
			} catch (Exception e) {
				// Unlike encodeData, a decoding failure yields null, so callers can tell bad
				// ciphertext from a valid result.
				e.printStackTrace();
				return null;
			}
		}
		return data;
	}
	
	
	
	/**
	 * Encodes a sample query string and prints it both raw and URL-encoded, as it would appear in
	 * a URL parameter.
	 */
	public static void main(String[] args){
		DefaultPrivilegeHelperImpl privilege = new DefaultPrivilegeHelperImpl();
		
		String v = privilege.encodeData("fileName=hte_2016_08_22113828692&targetVolume=tqm1pcq1wP0&authId=YOUR_AUTH_ID");
		
		System.out.println(v);
		
		try {
			System.out.println(URLEncoder.encode(v, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
