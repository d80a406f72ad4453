/*
 * Records an uploaded file's size, content type and original name, and gives it a random file name
 * under the configured temporary upload folder, both as a server file path and as a resolved web
 * URL. The constructor needs a current application setting, checked first by throwIfNoAppSetting.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.creater.data.UploadInfo;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.web.upload.FileHolder;
import com.google.common.base.Strings;

import java.util.UUID;

public class WebUploadInfo extends UploadInfo 
{
	public WebUploadInfo(FileHolder file)
	{
		DataNewDebug.throwIfNoAppSetting();
		setFileSize(file.getBytes().length);	
		setContentType(file.getContentType());
		setFileName(file.getFileName());
		WebAppSetting appsetting = WebAppSetting.getWebCurrent(); 
		// The random name keeps the original extension, so "report.pdf" becomes "<uuid>.pdf"; a
		// name without a dot gets no extension.
		String newFileName = UUID.randomUUID().toString() + getExtension(getFileName());
		setServerPath(PathUtil.combine(appsetting.getUploadTempPath(), newFileName ));
		setWebPath(combine(appsetting.getUploadTempVirtualPath(), newFileName));	  
		// The web path is first built in the "`/"-rooted form by combine, then replaced by what
		// WebUtil.resolveUrl makes of it.
		setWebPath(WebUtil.resolveUrl(getWebPath()));
	}

	/**
	 * Joins with exactly one slash and forces a "`/" prefix: base "tmp" with "a.png" gives
	 * "`/tmp/a.png", and base "`/tmp/" with "/a.png" gives "`/tmp/a.png"; an empty base gives
	 * "`/a.png".
	 */
	private static String combine(String basepath, String relative)
	{
		DataNewDebug.assertArgumentNullOrEmpty(relative, "relative", null);
		if (Strings.isNullOrEmpty(basepath))
		{
			basepath = "`/";
		}
		if (!basepath.startsWith("`/"))
		{
			basepath = "`/" + basepath; 
		}
		if (!basepath.endsWith("/") && !relative.startsWith("/"))
		{
			basepath += "/";
		}
		if (basepath.endsWith("/") && relative.startsWith("/"))
		{
			basepath = basepath.substring(0, basepath.lastIndexOf("/"));
		}
		return basepath + relative;
	}

	/**
	 * Returns the last dot and everything after it, looked for only after the last backslash or
	 * slash; null gives null, and empty or dotless names give "". For "C:\dir.v2\file" only
	 * "\file" is searched, so the result is "".
	 */
	public static String getExtension(String path)
	{
		if(path == null)
		{
			return null;
		}
		else if(Strings.isNullOrEmpty(path))
		{
			return "";
		}
		String extension = path;
		if(extension.contains("\\"))
		{
			extension = extension.substring(extension.lastIndexOf("\\"),extension.length());
		}
		if(extension.contains("/"))
		{
			extension = extension.substring(extension.lastIndexOf("/"),extension.length());
		}
		if(extension.contains("."))
		{
			extension = extension.substring(extension.lastIndexOf("."),extension.length());
		}
		else
		{
			extension = "";
		}
		return extension;
	}
}
