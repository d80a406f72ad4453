/*
 * Turns the result of a post into a JSON or XML page, chosen by dataType. An error result is
 * written unchanged. Otherwise writePage builds a WebSuccessResult that carries a target URL and
 * the alert message, and writes that instead. The URL is the RetURL query value when
 * useRetUrlFirst is set and isLocalUrl accepts it. If not, getDefaultUrl derives it from destUrl
 * and, for some styles, from the key data in the output.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.data.JuelExpression;
import com.valrerio.creater.data.KeyData;
import com.valrerio.creater.data.WebErrorResult;
import com.valrerio.creater.data.WebSuccessResult;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.config.CustomUrlConfig;
import com.google.common.base.Strings;

import java.net.URI;
import java.net.URISyntaxException;

public class PostPageMaker implements IPageMaker
{
	public PostPageMaker(ContentDataType dataType, PageStyle destUrl,
			CustomUrlConfig customUrl)
	{
		this.dataType = dataType;
		this.destUrl = destUrl;
		this.customUrl = customUrl;

		// Return URLs are honoured unless a caller turns this off with setUseRetUrlFirst.
		this.useRetUrlFirst = true;
	}

	private ContentDataType dataType;
	private PageStyle destUrl;
	private CustomUrlConfig customUrl;
	private boolean useRetUrlFirst;
	/**
	 * Copied onto each success result; it stays null unless set.
	 */
	private String alertMessage;

	public final boolean isUseRetUrlFirst()
	{
		return this.useRetUrlFirst;
	}

	public final void setUseRetUrlFirst(boolean value)
	{
		this.useRetUrlFirst = value;
	}

	public final String getAlertMessage()
	{
		return alertMessage;
	}

	public final void setAlertMessage(String value)
	{
		alertMessage = value;
	}

	public final ContentDataType getDataType()
	{
		return dataType;
	}

	public final PageStyle getDestUrl()
	{
		return destUrl;
	}

	public final CustomUrlConfig getCustomUrl()
	{
		return customUrl;
	}

	public IContent writePage(ISource source, IPageData pageData,
			OutputData outputData)
	{
		IPageMaker pageMaker = null;
		switch (dataType)
		{
		case Json:
			pageMaker = new JsonPageMaker();
			break;
		case Xml:
			pageMaker = new XmlObjectPageMaker(null, null);
			break;
		default:
			DataNewDebug.throwImpossibleCode(this);
			break;
		}
		WebErrorResult error = null;
		// An error result skips URL building and goes to the client as is, through the same JSON
		// or XML maker.
		if (outputData.getData() instanceof WebErrorResult)
		{
			error = (WebErrorResult) ((outputData.getData() instanceof WebErrorResult) ? outputData.getData()
					: null);
		}
		if (error != null)
		{
			return pageMaker.writePage(source, pageData, outputData);
		}
		// A return URL passed in the query string takes precedence over the configured destination
		String url = null;
		if (useRetUrlFirst)
		{
			url = pageData.getQueryString().apply("RetURL");
			// A non-local RetURL is dropped, so the request falls back to the configured
			// destination.
			if (!Strings.isNullOrEmpty(url) && !isLocalUrl(url))
			{
				url = null;
			}
		}
		if (Strings.isNullOrEmpty(url))
		{
			url = getDefaultUrl(source, pageData, outputData);
		}
		WebSuccessResult success = new WebSuccessResult(url);
		success.setAlertMessage(alertMessage);
		// The success result replaces the original output data, so the inner maker writes the URL
		// and message rather than the posted data.
		OutputData newData = OutputData.createDataNewObject(success);
		return pageMaker.writePage(source, pageData, newData);
	}

	private static boolean isLocalUrl(String url)
	{
		String value = url.trim();
		if (value.startsWith("//") || value.startsWith("\\") || value.startsWith("/\\"))
		{
			return false;
		}
		try
		{
			URI uri = new URI(value);
			return uri.getScheme() == null && uri.getRawAuthority() == null;
		}
		catch (URISyntaxException e)
		{
			return false;
		}
	}

	protected String getDefaultUrl(ISource source, IPageData pageData,
			OutputData outputData)
	{
		String url = "";
		// The cast runs before the switch, so the output data must be KeyData or null whatever
		// destUrl is. Only Detail, Update, Delete, and Custom with key data read it.
		KeyData keyData = (KeyData) outputData.getData();
		switch (destUrl)
		{
		case Insert:
			url = WebUtil.getTemplateUrl(PageStyleClass
					.fromPageStyle(destUrl), pageData);
			break;
		case Detail:
		case Update:
		case Delete:
			url = WebUtil.getTemplateUrl(PageStyleClass
					.fromPageStyle(destUrl), pageData);
			// Detail, Update and Delete pages need the record's key, so its string form is
			// appended to the template URL as a query string.
			url = WebUtil.appendQueryString(url, keyData.toString());
			break;
		case List:
			url = WebUtil.getTemplateUrl(PageStyleClass
					.fromPageStyle(destUrl), pageData);
			break;
		case Custom:
			DataNewDebug.assertNotNull(customUrl,
					"配置了DestUrl为Custom，却没有配置CustomUrl", this);
			// The custom URL is an expression evaluated with the source bound as "source". It is
			// resolved before any key is appended.
			url = JuelExpression.execute(this.customUrl,
					new JuelContext[] { new JuelContext("source", source) });
			url = WebUtil.resolveUrl(url);
			if (this.customUrl.isUseKeyData())
			{
				url = WebUtil.appendQueryString(url, keyData.toString());
			}
			break;
		default:
			DataNewDebug.throwImpossibleCode(this);
			break;
		}
		// Every branch ends here, so the returned URL is always resolved.
		url = WebUtil.resolveUrl(url);
		return url;
	}
}
