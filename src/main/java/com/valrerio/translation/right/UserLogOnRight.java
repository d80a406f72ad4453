/*
 * Guards page access in two steps: a visitor who isn't logged on is redirected to the configured
 * log-on page with the requested URL attached as retUrl. A logged-on user's tenant is then
 * resolved through the session's auth id and SessionPool, and unless that tenant's version
 * supports the FUN_DEVICEFORM function, a RedirectException sends them to the application's error
 * page. Both outcomes are delivered by throwing RedirectException; returning normally means access
 * is allowed.
 */
package com.valrerio.translation.right;

import com.valrerio.auth.VersionConfig;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.right.EmptyLogOnRight;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.sys.exception.RedirectException;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.pool.SessionPool;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 检测用户是否已登陆。如果未登陆，则引导至登陆页面。并检查当前租户的版本是否支持跨设备表单功能。
 * 
 */
public class UserLogOnRight extends EmptyLogOnRight {
	
	/*
	 * 序列化ID
	 */
	private static final long serialVersionUID = -4238045111894283651L;

	public final void initialize(IUserInfo app)
	{}

	public final void checkLogOn(Object logOn, String url)
	{
		// Read before the log-on test so it can be asserted non-empty before any redirect is
		// built.
		String gotoURL = WebAppSetting.getWebCurrent().getLogOnPath();
		/* 如果为未登录用户，跳转至指定页面 */
		if (!WebGlobalVariable.getInfo().isLogOn()) {
			DataNewDebug.assertArgumentNullOrEmpty(gotoURL, "登陆跳转页面配置项", this);
			try {
				// The original URL is UTF-8 encoded so that it survives as a single retUrl query
				// value.
				gotoURL = WebUtil.appendQueryString(gotoURL, "retUrl=" + URLEncoder.encode(url.toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				gotoURL=null;
				e.printStackTrace();
			}
			
			throw new RedirectException(gotoURL);
		}
		
		// A missing auth id or tenant leaves tenantId empty, which keeps supportDeviceForm false
		// and leads to the error redirect.
		String sessionId = HttpSessionManage.getInstance().getAuthId(WebGlobalVariable.getSession());
		String tenantId = null;
		if (!Strings.isNullOrEmpty(sessionId)){
			tenantId = SessionPool.getInstance().getTenantId(sessionId);
		}
		boolean supportDeviceForm = false;
		if (!Strings.isNullOrEmpty(tenantId)){
			supportDeviceForm = VersionConfig.getInstance().isSupportFun("FUN_DEVICEFORM", DNServer.getAuth(tenantId));
		}
		if (supportDeviceForm == false){
			try {
				// Title and detail are URL-encoded twice before being put into the error-page
				// query string.
				throw new RedirectException(String.format("%s/error?title=%s&detail=%s", WebGlobalVariable.getRequest().getContextPath(),
						URLEncoder.encode(URLEncoder.encode("不支持的功能", "utf-8"), "utf-8"),
						URLEncoder.encode(URLEncoder.encode("目前版本不支持跨设备表单功能，请升级该功能支持的相应版本!", "utf-8"), "utf-8")));
			} catch (UnsupportedEncodingException e) {
				//utf-8 总是受支持，不会出现这种情况。
			}
		}
		
	}

}
