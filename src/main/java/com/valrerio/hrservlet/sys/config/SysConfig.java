/*
 * Holds the servlet's runtime settings as mutable static fields with built-in defaults; init()
 * overwrites them from attributes of the root element of an XML file. Remote host, port, scheme
 * and context path are read only when INSERVER is false, while timeout, charset and the debug and
 * develop flags are always read. ROOT_PATH is computed at the end of init() from the
 * ServletContext, so context must be assigned before init() is called.
 */
package com.valrerio.hrservlet.sys.config;

import java.io.File;
import java.net.URL;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class SysConfig {
	
	
	/**
	 * 远程服务IP地址
	 */
	public static String WEB_SERVICE_HOST = "127.0.0.1";
	/**
	 * 远程服务端口
	 */
	public static int WEB_SERVICE_PORT = 8080;
	/**
	 * 远程服务端口 webServer上下文路劲
	 */
	public static String WEB_ContextPath = "HappyServer";
	/**
	 * 请求WS的方式：http or https
	 */
	public static String REQUEST_SCHEME = "http";
	/**
	 * 远程服务超时时间
	 */
	public static int TIMEOUT = 30;
	/**
	 * 运行时根路劲
	 */
	public static String ROOT_PATH = null;
	/**
	 * servlet context
	 */
	public static ServletContext context;
		
	/**
	 * 调试模式
	 */
	public static boolean debugMode = false;
	 
	/**
	 * 开发模式
	 */
	public static boolean developMode = false;
	
	/**
	 * 设置比较模式
	 */
	public static boolean INSERVER = true;
	
	/**
	 * 默认的自定义css，js
	 */
	public static String customCss = "user/custom.css";
	public static String customJs = "user/custom.js";
	/**
	 * Req/Resp 编码
	 */
	public static String CHARSET ="UTF-8";
	
	/**
	 * 初始化
	 * @param path
	 */
	public static void init(URL path) {
		// A null URL leaves every field, ROOT_PATH included, at its current value.
		if(null == path)
			return;
		
		SAXReader reader = new SAXReader();
		try 
		{
			System.out.println("hrServlet - begin read config file... ");
			Document document = reader.read(path);
			Element root = document.getRootElement();
			
			if (!SysConfig.INSERVER) {
				String  requestScheme = root.attributeValue("RequestScheme");
				if (StringUtils.isNotBlank(requestScheme))
					REQUEST_SCHEME = requestScheme;
				
				if (StringUtils.isNotBlank(root.attributeValue("Host")))
					WEB_SERVICE_HOST = root.attributeValue("Host");
				
				if (StringUtils.isNotBlank(root.attributeValue("Port")))
					WEB_SERVICE_PORT = Integer.parseInt(root.attributeValue("Port"));
				
				String webContextPath = root.attributeValue("WebContextPath");
				// Only null is rejected here, so an empty WebContextPath attribute does set an
				// empty context path.
				if (null != webContextPath)
					WEB_ContextPath = webContextPath;	 
			}
			
			if (StringUtils.isNotBlank(root.attributeValue("TimeOut")))
				TIMEOUT = Integer.parseInt(root.attributeValue("TimeOut"));
			
			if (StringUtils.isNotBlank(root.attributeValue("Charset")))
				CHARSET = root.attributeValue("Charset");
			
			String sDebug = root.attributeValue("DebugMode");
			if (StringUtils.isNotBlank(sDebug))
			{
				// Case and surrounding spaces are ignored: " TRUE " or "1" turns the flag on. Any
				// other non-blank value, such as "yes", turns it off, and an absent attribute
				// keeps the previous value.
				sDebug=sDebug.trim().toLowerCase();
				if(StringUtils.equals("true", sDebug)||StringUtils.equals("1", sDebug))				
					debugMode=true;
				else
					debugMode=false;
			}
			
			String developMode = root.attributeValue("DevelopMode");
			if (StringUtils.isNotBlank(developMode))
			{
				developMode=developMode.trim().toLowerCase();
				if(StringUtils.equals("true", developMode)||StringUtils.equals("1", developMode))				
					SysConfig.developMode=true;
				else
					SysConfig.developMode=false;
			}		
					
			ROOT_PATH = getRootPath();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * <PRE>
	 * 功能说明	:返回根路径
	 *
	 * </PRE>
	 * @return
	 */
	public static String getRootPath() {
		if (context == null) {
			System.out.println("WARN, Not set context.");
			return null;
		}
		String rootPath = context.getRealPath("/");
		if (rootPath == null) {		
			rootPath = System.getProperty("user.home");
			if(rootPath == null) {
				rootPath = ".";
			}
		}	
	    // Guarantees a trailing separator, e.g. "/srv/app" becomes "/srv/app/" on Unix, so callers
	    // can append relative names directly.
	    if(rootPath.charAt(rootPath.length() - 1) != File.separatorChar){
	    	rootPath += File.separatorChar;
	    }
	    return rootPath;
	}
	
	
}
