/*
 * Produces a web handler's output. Before the source, page maker or redirector is used, metadata
 * for the handler's style is attached to it. The two-argument writePage runs the source's action
 * for OutputData, lets the page maker build content, and writes that to the response. redirectPage
 * instead asks a redirector for a URL and sends a redirect.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.IWebHandler;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/********************************************************************
* 描述 : 网络的基本工具
**********************************************************************/
public class InternalWebUtil {
	public static boolean getReadOnly(PageStyle style) {
		// Only Insert and Update are editable; Detail, List and any other style are read-only.
		switch(style) {
			case Insert:
			case Update:
				return false;
			case Detail:
			case List:
			default:
				return true;
		}		
	}
	
	// 把Content写入Response
	private static void writeContent(HttpServletResponse response, IContent content) {
		response.setContentType(content.getContentType());
		String resp = content.getContent();
		// When getContent is null or empty, the content object writes the response itself;
		// otherwise the string is written, using its encoding when one is given.
		if(Strings.isNullOrEmpty(resp)) {
			content.writePage(response);
		}else {
			String encoding = content.getContentEncoding();
			if(encoding != null) {
				response.setCharacterEncoding(encoding);;
			}
			PrintWriter writer = null;
			try {
				writer = response.getWriter();
				writer.write(resp);
			}catch(IOException ex) {
				ex.printStackTrace();
			}finally {
				// The writer is closed in finally even if write fails, and write errors are only
				// printed.
				if(writer != null)
					writer.close();
			}
			
		}
	}
	
	// 创建OutputData
	public static OutputData createOutputData(IMetaData metaData, ISource source, IPageStyle style, IPageData inputData) {
		// Metadata is attached before doAction runs, so the source already carries it when it
		// acts.
		MetaDataUtil.setMetaData(source, style, metaData);
		return source.doAction(inputData);
	} 
	
	// 重定向Page
	public static void redirectPage(IMetaData metaData, ISource source, 
			IWebHandler handler, OutputData outputData, 
			IRedirector redirector) {
		MetaDataUtil.setMetaData(redirector, handler.getStyle(), metaData);
		String url = redirector.redirect(source, handler, outputData);
		// A null or empty URL fails this assertion before any redirect is sent.
		DataNewDebug.assertNotNullOrEmpty(url, "Redirector.Redirect函数返回的Url为空，不能重定向该地址", redirector);			
		try {
			handler.getResponse().sendRedirect(url);
		}catch(IOException ex) {
			ex.printStackTrace();
		}
		
	}
	
	// 写入页面
	public static void writePage(IMetaData metaData, ISource source, 
			IPageMaker pageMaker, IWebHandler handler, 
			OutputData outputData) {
		MetaDataUtil.setMetaData(pageMaker, handler.getStyle(), metaData);
		IContent content = pageMaker.writePage(source, handler, outputData);	
		writeContent(handler.getResponse(), content);
	}
	
	// 写入Page
	public static void writePage(IMetaData metaData, ISource source, 
			IPageMaker pageMaker, IWebHandler handler) {
		// The handler itself is passed as the input page data for the source's action.
		OutputData outputData = createOutputData(metaData, source, handler.getStyle(), handler);
		writePage(metaData, source, pageMaker, handler, outputData);	
	}
}
