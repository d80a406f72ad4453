/*
 * Builds the DingTalk JSAPI configuration for the current request from the MicroAppName and url
 * query parameters and the session's tenant id, and returns it as a JsapiResult. Any exception
 * instead produces a data set whose loginResult table holds one failed LoginResult.
 */
package com.valrerio.creater.dingtalk.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.dingtalk.LoginResult;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.dingtalk.JsapiResult;

import java.util.Arrays;

/**
 * 钉钉 JSAPI 鉴权配置提供者，失败时返回登录结果
 */
public class DingTalkLinkInSource implements ISource { 

	@Override
	public OutputData doAction(IInputData inData) {
		try { 
			String microAppName = inData.getQueryString().apply("MicroAppName");
			String url = inData.getQueryString().apply("url");
			
			DataNewDebug.assertArgumentNullOrEmpty(microAppName, "MicroAppName", this);
			DataNewDebug.assertArgumentNullOrEmpty(url, "url", this);
			
			// Reads the tenant id through ObjectUtil.value, unlike the direct String cast the
			// login and welcome sources use.
			String tenantId = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute("tenantId"), String.class);

			JsapiResult jsapiResult = new JsapiResult(tenantId,microAppName,url);

			return OutputData.createDataNewObject(jsapiResult);
		} catch (Exception e) {
			// All failures land here, from the parameter checks to building the JsapiResult. The
			// caller still gets an output, with result false and the exception message after the
			// failure prefix.
			e.printStackTrace();
			DataSet ds = new DataSet();
			LoginResult loginResult = new LoginResult();
			loginResult.setResult(false);
			loginResult.setMessage("登录失败:" + e.getMessage());

			ds.getTables().add(DataSetObjectUtil.createTable(Arrays.asList(loginResult), "loginResult"));
			return OutputData.create(ds);

		}

	}
}
