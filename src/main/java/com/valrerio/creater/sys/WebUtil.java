/*
 * Static helpers that build and resolve web addresses. Relative URLs carry one of two prefix tags:
 * resolveUrl(String) replaces the servlet tag with the base URL path, then appendRoot replaces the
 * server tag with the current request's context path, both read from WebGlobalVariable.
 * getTemplateUrl produces servlet-tagged paths, and combineUrl, getQueryString and
 * appendQueryString assemble the remaining URL parts.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.IModule;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.web.IModuleCreator;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class WebUtil {



	/**
	 * Leading marker that resolveUrl(String) replaces with WebGlobalVariable.getBaseUrlPath();
	 * getTemplateUrl starts its paths with it.
	 */
	public static final String BASE_SERVLET_TAG = "~/";

	/**
	 * Leading marker that appendRoot replaces with the context path plus "/", so "`/img/a.png"
	 * under context "/app" becomes "/app/img/a.png".
	 */
	public static final String BASE_SERVER_TAG = "`/";

	/**
	 * Cuts the context path and then the servlet path off the URI by length alone, e.g. URI
	 * "/app/svc/a/b", context "/app" and servlet "/svc" give "/a/b".
	 */
	public static String resolveUrl(HttpServletRequest req) {
		if (req == null) {
			return null;
		}
		String rUrl = req.getRequestURI();
		String servletPath = req.getServletPath();
		String contextPath = req.getContextPath();
		String url = rUrl.substring(contextPath.length());
		url = url.substring(servletPath.length());
		return url;
	}

	/**
	 * Only a leading servlet tag is replaced; appendRoot still runs afterwards, so a null url
	 * comes back null.
	 */
	public static String resolveUrl(String url){
		if (!Strings.isNullOrEmpty(url)){
			if (url.startsWith(BASE_SERVLET_TAG)){
				url = url.replaceFirst(BASE_SERVLET_TAG,WebGlobalVariable.getBaseUrlPath());
			}
		}

		url = appendRoot(url);

		return url;
	}

	public static String getBaseRequestPath(){
		return WebGlobalVariable.getBaseUrlPath();
	}


	/**
	 * WebGlobalVariable.getRequest() must be available whenever the url starts with the server
	 * tag.
	 */
	public static String appendRoot(String url){

		if (!Strings.isNullOrEmpty(url)){
			if (url.startsWith(BASE_SERVER_TAG)){
				url = url.replaceFirst(BASE_SERVER_TAG, WebGlobalVariable.getRequest().getContextPath() + "/");
			}
		}

		return url;
	}

	/**
	 * Base "/data/" and path "x.txt" give "/data/x.txt", but base "/data" gives "/datax.txt",
	 * because no separator is inserted.
	 */
	public static String getAbsolutePath(String basePath,String path){

		if (basePath == null || path == null){

			return null;
		}
		if (path.startsWith(basePath)){
			return path;
		}

		if (path.toLowerCase().startsWith("http")) {

			return path;
		}

		if (path.contains("/")){
			path.replaceAll("/", File.separator);
		}
		return basePath + path;
	}

	/**
	 * Joins segments with one slash between them, e.g. ("a", "/b/", "c") gives "a/b/c" and a
	 * single "a" gives "a/"; only one leading slash is removed, and elements must be non-null.
	 */
	public static String combineUrl(String ...paths){

		if (paths == null || paths.length == 0){
			return null;
		}
		StringBuilder builder = new StringBuilder();
		String spliter = "/";

		String firstPath = paths[0];
		if (!firstPath.endsWith(spliter)){
			firstPath = firstPath + spliter;
		}

		builder.append(firstPath);
		for (int i = 1; i < paths.length; i++){

			String nextPath = paths[i];

			if (nextPath.startsWith("/")){
				nextPath = nextPath.substring(1);
			}
			if (i != paths.length - 1){
				if (nextPath.endsWith("/")){
					nextPath = nextPath.substring(0, nextPath.length() - 1) + spliter;
				}else{
					nextPath = nextPath + spliter;
				}
			}
			builder.append(nextPath);

		}

		return builder.toString();
	}

	/**
	 * Values are form-encoded, so a space becomes "+", while keys are not encoded; a null argument
	 * or no keys gives "".
	 */
	public static String getQueryString(IQueryString queryString){

		if (queryString == null){

			return "";
		}

		List<String> keyValues = new ArrayList<String>();


		for (String key : queryString.getKeys()){
			if(!ignoreKey(key)){
				try{
					keyValues.add(String.format("%s=%s", key, URLEncoder.encode(queryString.apply(key), "utf-8")));
				}catch(UnsupportedEncodingException e){}
			}
		}

		return Joiner.on("&").join(keyValues);
	}

	private static boolean ignoreKey(String key){
		if ("RetURL".equals(key) || "Source".equals(key)){
			return true;
		}
		return false;
	}

	public static String getTemplateUrl(PageStyle style,IPageData pageData) {

		return getTemplateUrl(PageStyleClass.fromPageStyle(style), pageData);
	}

	/**
	 * With creator "m", style List and source "/x" the result is "~/m/list/x"; Custom uses
	 * style.toString() and does not lowercase it.
	 */
	public static String getTemplateUrl(IPageStyle style,IPageData pageData){

		if (style == null || pageData == null){

			return "";
		}


		String startPath = BASE_SERVLET_TAG + pageData.getSourceInfo().getModuleCreator() + "/";
		String source = pageData.getSourceInfo().getCcSource();



		PageStyle pageStyle = style.getStyle();
		String styleString = pageStyle.toString().toLowerCase();
		switch (pageStyle) {
		case Insert:
		case Update:
		case Delete:
		case Detail:
		case List:
			return startPath + styleString + source;
		case Custom:

			return startPath + style.toString() + source;
		default:
			DataNewDebug.throwImpossibleCode(null);
			break;
		
		}
		return null;


	}

	/**
	 * "a" plus "y=2" gives "a?y=2", "a?x=1" gives "a?x=1&y=2", and an existing trailing "&" is not
	 * doubled.
	 */
	public static String appendQueryString(String baseUri, String queryString) {

		DataNewDebug.assertArgumentNullOrEmpty(baseUri, "baseUri", null);

		if (Strings.isNullOrEmpty(queryString)) {

			return baseUri;
		}

		if (baseUri.contains("?")) {
			if (!baseUri.endsWith("&")) {
				baseUri += "&";
			}
		}
		else {
			baseUri += "?";
		}

		return baseUri + queryString;
	}

	public static IModule createModule(PageSourceInfo info) {

		DataNewDebug.assertArgumentNull(info, "info", null);

		// The creator name taken from the source info picks the plug-in; a result of any other
		// type fails the cast.
		IModuleCreator moduleCreator = (IModuleCreator) PlugInFactoryManager.createInstance("_datanew_module_creator", info.getModuleCreator());

		return moduleCreator.create(info.getSource());
	}

}
