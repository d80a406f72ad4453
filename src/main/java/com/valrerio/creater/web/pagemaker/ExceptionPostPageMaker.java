/*
 * Turns an exception source into a JSON reply that holds either the exception message or a link to
 * a detail page for the saved exception file.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.WebErrorResult;
import com.valrerio.creater.data.WebExceptionResult;
import com.valrerio.creater.data.source.ExceptionSource;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.web.SimpleContent;
import com.google.common.base.Strings;

import java.io.File;

/**
 * Json错误输出
 *
 */
public class ExceptionPostPageMaker implements IPageMaker {

	@Override
	public IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {
		// The source must be an ExceptionSource; otherwise the cast throws ClassCastException.
		ExceptionSource exSource=(ExceptionSource)source;
		String fileName=exSource.getFileName();	
		Object errorResult=null;
		if(Strings.isNullOrEmpty(fileName)){			
			errorResult=new WebErrorResult(exSource.getExceptionData().getException().getMessage());
		}else{
			File file=new File(fileName);
			// Only the base name goes into the link, so "/logs/a/err.xml" yields FileName=err.xml,
			// and WebUtil.resolveUrl resolves the ~-relative path.
			String localUrl=String.format("~/source/detail/!exception?FileName=%s", file.getName());
			String url=WebUtil.resolveUrl(localUrl);
			errorResult=new WebExceptionResult(url);
		}		
		String content=ObjectUtil.writeJson(errorResult);
		return new SimpleContent("application/json", content);
	}
}
