/*
 * Plugs a request-privilege scheme into the PrivilegeHelper base. Payloads are AES-encrypted and
 * decrypted through QEncodeUtil with one class-level key. Validation checks a "requestTime"
 * parameter against the current clock. getSignUrl stamps that time into the header map, and
 * doValidate reads it back through getValidateParamValue. main builds encrypted URLs with this
 * helper and with DefaultPrivilegeHelperImpl, then validates a fixed timestamp.
 */
package com.valrerio.example.privilege;

import com.valrerio.privilege.commom.IPrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelper;
import com.valrerio.privilege.impl.DefaultPrivilegeHelperImpl;
import com.valrerio.toolkit.helper.QEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ExamplePrivilege extends PrivilegeHelper implements IPrivilegeHelper {

	private static final long serialVersionUID = -4833167330185402333L;

	/**
	 * The same key feeds aesEncrypt and aesDecrypt, so both ends must hold it for decodeData to
	 * recover what encodeData produced.
	 */
	private static final String example_privilege_secret="EXAMPLE_PRIVILEGE_SECRET_PLACEHOLDER";

	private Map<String, String> headerParams;
	
	@Override
	public String encodeData(String data) {
		// Null or blank data is returned as given, without encryption.
		if (StringUtils.isNotBlank(data)) {
			try {
				data = QEncodeUtil.aesEncrypt(data, example_privilege_secret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public String decodeData(String data) {
		// Blank input comes back unchanged. A decryption exception yields null rather than the
		// input.
		if (StringUtils.isNotBlank(data)) {
			try {
				data = QEncodeUtil.aesDecrypt(data, example_privilege_secret);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return data;
	}

	@Override
	public boolean doValidate() {
		String requestTime=this.getValidateParamValue("requestTime");
		if(StringUtils.isBlank(requestTime)) {
			this.setErrMsg("未传入认证参数‘requestTime’。");
			return false;
		}
		// This pattern must match the one getSignUrl writes, or parsing fails.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1=null;
		try {
			// A parse failure leaves date1 null, which the next check reports.
			date1=sdf.parse(requestTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(null==date1) {
			this.setErrMsg("传入的认证参数‘requestTime’值不是有效的日期值。");
			return false;
		}
		Date date2=new Date();
		// elapsed seconds since requestTime; reject after 15 minutes
		long date=(date2.getTime()-date1.getTime())/1000;
		// Example: a requestTime 20 minutes old gives 1200 seconds, above 900, so validation fails
		// and the message reports 20.
		if(date>15*60) {
			this.setErrMsg("requestTime与系统时间已经误差"+date/60+"分钟。");
			return false;
		}
		return true;
	}

	@Override
	public String getSignUrl(String url, Map<String, String> headerParams, String sendMethod) {
		// The caller's map is modified. The URL itself comes back unchanged, so the timestamp
		// travels only in the headers.
		headerParams.put("requestTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return url;
	}
	
	public static void main(String[] args) {
		
		System.out.println("Example加密---------------------------------");
		
		ExamplePrivilege exmple=new ExamplePrivilege();
		String params="fileName=hte_2011_02_12205440968&targetVolume=app_20160726094256&authId=anonymous_admin&validateVariants=requestTime=";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The timestamp is appended before the whole string is encrypted, and it is URL-encoded
		// afterwards.
		params+=sdf.format(new Date());
		
		try {
			params=exmple.encodeData(params);
			params=URLEncoder.encode(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url="http://203.0.113.10/HappyServer/hrServlet?privilege_type=examplePrivilege&v="+params;
		System.out.println("加密后的URL:\n"+url);
		
		System.out.println("默认加密---------------------------------");
		
		DefaultPrivilegeHelperImpl defaultPrivilege=new DefaultPrivilegeHelperImpl();
		params="fileName=hte_2011_02_12205440968&targetVolume=app_20160726094256&authId=anonymous_admin";
		
		try {
			params=defaultPrivilege.encodeData(params);
			params=URLEncoder.encode(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String urldef="http://203.0.113.10/HappyServer/hrServlet?privilege_type=default&v="+params;
		System.out.println("加密后的URL:\n"+urldef);
		// The timestamp is fixed, so any run more than 15 minutes after it takes the failure
		// branch.
		exmple.setValidateParam("requestTime", "2017-06-15 15:51:00");
		if(!exmple.doValidate()) {
			System.out.println("验证失败!"+exmple.getErrMsg());
		}else {
			System.out.println("验证成功!");
		}
	}

}
