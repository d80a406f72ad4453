/*
 * Finishes a successful log-on: it initializes the session's rights cache, then picks the page to
 * open next and returns it wrapped in a WebSuccessResult. A RetURL request parameter is used when
 * isLocalUrl accepts it. Otherwise the home path is used, or the main path when one is set, with
 * the encoded home path passed as StartUrl. isLocalUrl is public and static, and the preview
 * log-on source calls it too.
 */
package com.valrerio.translation.login;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.WebSuccessResult;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

/** 用户登录请求 */
public class SimpleLogOnObjectSource implements ISource, IDbDataSource
{
	private DataSet dataSet;
	private DbContext context;

	@Override
	public final DbContext getContext()
	{
		return context;
	}

	@Override
	public final DataSet getDataSet()
	{
		return dataSet;
	}
	@Override
	public final OutputData doAction(IInputData inputData)
	{
		// 用户登录成功，创建用户会话缓存

		// 保证在用户开始进行权限访问前实例化权限缓存
		WebGlobalVariable.getSessionGbl().getAppRight().initialize(null);

		HttpServletRequest request = WebGlobalVariable.getRequest();
		String urlBack = request.getParameter("RetURL");
		// 创建登录成功返回的界面结果
		WebSuccessResult result;
		if (!Strings.isNullOrEmpty(urlBack) && isLocalUrl(urlBack, request))
		{
			// 只接受本站内的地址，不能是其它域名
			result = new WebSuccessResult(urlBack);
		} else
		{
			WebAppSetting appSetting = WebAppSetting.getWebCurrent();
			if (Strings.isNullOrEmpty(appSetting.getMainPath())) // 如果没有指定主界面，则直接使用首页路径
			{
				result = new WebSuccessResult(appSetting.getHomePath());
			} else // 如果指定了主界面，则使用主界面并把首页传递过去作为参数
			{
				try
				{
					String url = URLEncoder.encode(appSetting.getHomePath(),
							"utf-8");
					// URLEncoder turns "/home" into "%2Fhome", so WebUtil.appendQueryString adds
					// "StartUrl=%2Fhome" to the main path.
					String urlMain = WebUtil.appendQueryString(
							appSetting.getMainPath(), "StartUrl=" + url);
					result = new WebSuccessResult(urlMain);
				} catch (UnsupportedEncodingException e)
				{
					// 编码失败时返回空值
					result = null;
					e.printStackTrace();
				}
			}
		}

		// result is null here only when the UTF-8 encoding above threw.
		return OutputData.createDataNewObject(result);
	}

	/** 判断地址是否为本站内的地址（相对地址，或域名为本服务器的http(s)地址） */
	public static boolean isLocalUrl(String url, HttpServletRequest request)
	{
		try
		{
			URI uri = new URI(url);
			// A URL with no scheme counts as local only without an authority: "/page" passes,
			// while "//other.host/page" has an authority and is rejected.
			if (uri.getScheme() == null)
			{
				return uri.getRawAuthority() == null;
			}
			// The scheme must be http or https and the host must equal the request's server name,
			// both compared case-insensitively.
			return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
					&& request.getServerName().equalsIgnoreCase(uri.getHost());
		} catch (URISyntaxException e)
		{
			// A string that cannot be parsed as a URI is treated as not local.
			return false;
		}
	}

}
