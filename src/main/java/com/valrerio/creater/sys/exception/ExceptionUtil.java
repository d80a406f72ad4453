/*
 * Routes a failure to a configured exception handler and writes exception data as XML log files.
 * handleException builds the handler from the page data and lets it do the work. logException
 * names the file through WebGlobalVariable.getWebCurrent(), serializes the data and writes it with
 * the application charset.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.data.ExceptionData;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.web.SelvetRequestPage;
import com.valrerio.creater.web.WebBasePage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class ExceptionUtil {
	
	public static void handleException(IConfigCreator<IExceptionHandler> exceptionHandler,SelvetRequestPage handler,
		WebBasePage page,Throwable ex){
		// page is used as the page data when present; otherwise the request handler is used.
		IPageData pageData = page == null ? handler : page;
		IExceptionHandler exHandler = exceptionHandler.createObject(pageData);		
		exHandler.handleException(handler, page, ex);
	}
	
	private static void saveFile(String fileName,String content,Charset charset){
		
	}
	/**
	 * 创建异常日志文件
	 */
	public static String logException(ExceptionData logData){
		
		// A null argument gives null and writes nothing.
		if (logData == null){
			return null;
		}
		DataNewDebug.throwIfNoAppSetting();

		String fileName = WebGlobalVariable.getWebCurrent().getExceptionLogName(logData.getException());
		String content = ObjectUtil.writeXml(logData);
		Charset charset = BaseAppSetting.getInstance().getWriteSettings().getCharSet();
		BufferedOutputStream output = null;
		try{
			File errorDirect = new File(BaseAppSetting.getInstance().getErrorPath());
			// Creates the error directory, including any missing parents, so that opening the file
			// does not fail.
			if (!errorDirect.exists()) {
				errorDirect.mkdirs();
			}
			File file = new File(fileName);
			file.createNewFile();
			output = new BufferedOutputStream(new FileOutputStream(file));
			output.write(content.getBytes(charset));
			
		}catch (FileNotFoundException e){
			// Write errors are printed and swallowed, and the file name is returned even when the
			// write did not succeed.
			e.printStackTrace();
		}catch(IOException io){
			io.printStackTrace();
		}finally{
			if (output != null){
				try{
					output.close();
				}catch(IOException e){
					e.printStackTrace();
				}
				
			}
		}
		return fileName;
	}
	
	public static void handleStartExecption(String startName,String errorType,Exception ex){
		
		String type = errorType != null ? errorType : "";
		ExceptionData exData = new ExceptionData(ex);
		
		// The file name comes from the start name and the exception; the default write charset is
		// used because application settings are not consulted here.
		String fileName = WebGlobalVariable.getWebCurrent().getStartLogName(startName,exData.getException());
		String content = ObjectUtil.writeXml(exData);
		Charset charset = WriteSettings.DEFAULT.getCharSet();
		saveFile(fileName, content, charset);
	}
}
