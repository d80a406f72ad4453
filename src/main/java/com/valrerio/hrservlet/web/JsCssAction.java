/*
 * Serves script and stylesheet files kept under the classpath folder
 * com/valrerio/hrservlet/templates/, named by the opt request parameter. doAction drops a blank
 * opt or one with a ".." segment, then streams the file as text/javascript, or hands off to doCss
 * when getType() is "css". doCss either copies the file as text/css or, when needMacroPlace is
 * "true", renders it as a FreeMarker template against getDataMode(). In both copy paths
 * SysConfig.developMode chooses between opening the resource's file on disk through its URL and
 * reading it from the class loader.
 */
package com.valrerio.hrservlet.web;

import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.ConfigurationUtil;

import freemarker.template.Template;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class JsCssAction extends BaseAction {

	/**
	 * Splits on both / and \ and returns false if any segment, once trimmed, is ".."; for example
	 * "js/../x.js" fails while "a..b.js" passes. A null name counts as staying in base.
	 */
	private static boolean staysInBase(String name) {
		if(name == null) {
			return true;
		}
		for(String part : name.split("[/\\\\]")) {
			if("..".equals(part.trim())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void doAction(HttpServletRequest request,
			HttpServletResponse response, PrintWriter out) throws Exception {
		
		String opt = request.getParameter("opt");
		
		// A blank or climbing opt ends the request with nothing written to the body.
		if(StringUtils.isBlank(opt)) {
			return ;
		}
		
		if(!staysInBase(opt)) {
			return ;
		}
		
		//是否需要占位符进行替换
		String needMacroPlace = request.getParameter("needMacroPlace");
		// The flag is only read by doCss; after trimming and lowercasing, only the exact value
		// "true" turns on template rendering.
		if(StringUtils.isBlank(needMacroPlace)) {
			//默认为false
			needMacroPlace = "false";
		}else {
			needMacroPlace = needMacroPlace.trim().toLowerCase();
		}
		
		if("css".equals(getType())) {
			doCss(request, response, out, needMacroPlace);
		}else {
			response.setCharacterEncoding("UTF-8");
			
			String basedir = "";
			response.setContentType("text/javascript;charset=UTF-8");
			basedir = "com/valrerio/hrservlet/templates/";
			
			Date date = new Date();
			response.setDateHeader("Last-Modified", date.getTime());
			// Expires is 360000 ms, six minutes, after the Last-Modified time, which is always the
			// moment of the request.
			response.setDateHeader("Expires", date.getTime() + 360000);
			response.setHeader("Cache-Control", "public");
			response.setHeader("Pragma", "Pragma");
			
			OutputStream output = null;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			try {
				output = response.getOutputStream();
				InputStream in = null;
				
				String filePath = basedir + opt;
				// In develop mode the resource URL is URL-decoded to a file path so names with
				// spaces or non-ASCII characters resolve; if the resource is missing, getResource
				// gives null, the call on it throws, the error is printed and in stays null.
				if(SysConfig.developMode) {
					URL url =  new ConfigurationUtil().getClass().getClassLoader().getResource(filePath);
					try {
						String file = URLDecoder.decode(url.getFile(),"UTF-8"); 
						in = new FileInputStream(new File(file));
					}catch(Exception e) {
						System.out.println(filePath);
						e.printStackTrace();
					}
				}else {
					in = new ConfigurationUtil().getClass().getClassLoader().getResourceAsStream(filePath);
				}
				// With no input stream nothing is copied and the body stays empty; otherwise bytes
				// go across in 1024-byte chunks until read returns -1.
				if(null != in){
					bis = new BufferedInputStream(in);
					bos = new BufferedOutputStream(output);
					byte[] data = new byte[1024];
					int size = 0;
					size = bis.read(data);
					while(size != -1) {
						bos.write(data, 0, size);
						size = bis.read(data);
					}
				}
			}catch(Exception e) {
				;
			}finally {
				if(null != bis) {
					try {
						bis.close();
					}catch(IOException e) {
						;
					}
				}
				if(null != bos) {
					try {
						bos.flush();
					}catch(IOException e) {
						;
					}finally {
						try {
							bos.close();
						}catch(IOException e) {
							;
						}
					}
				}
				if(null != output) {
					try {
						output.flush();
					}catch(IOException e) {
						;
					}finally {
						try {
							output.close();
						}catch(IOException e) {
							;
						}
					}
				}
			}
		}
	}

	private void doCss(HttpServletRequest request,
			HttpServletResponse response, PrintWriter out,String needMacroPlace) throws Exception {
		if(!staysInBase(getOpt())) {
			return;
		}
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html");
		
		// This later call replaces the text/html type set just above, so the response goes out as
		// text/css.
		response.setContentType("text/css;charset=UTF-8");
		Date date = new Date();
		response.setDateHeader("Last-Modified", date.getTime());
		response.setHeader("Cache-Control", "public");
		response.setHeader("Pragma", "Pragma");
		
		// Rendering writes through the response writer, and the template is looked up relative to
		// the templates folder; a null template writes nothing.
		if("true".equals(needMacroPlace)) {
			out = response.getWriter();
			
			Template template = null;
			template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates", getOpt());
			if(null != template) {
				template.process(getDataMode(), out);
			}
		}else {
			OutputStream output = null;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			try {
				output = response.getOutputStream();
				InputStream cssIn = null;
				
				String filePath = "com/valrerio/hrservlet/templates/" + getOpt();
				if(SysConfig.developMode) {
					URL url =  new ConfigurationUtil().getClass().getClassLoader().getResource(filePath);
					try {
						String file = URLDecoder.decode(url.getFile(),"UTF-8"); 
						cssIn = new FileInputStream(new File(file));
					}catch(Exception e) {
						System.out.println(filePath);
						e.printStackTrace();
					}
				}else {
					cssIn = new ConfigurationUtil().getClass().getClassLoader().getResourceAsStream(filePath);
				}
				
				if(null != cssIn){
					bis = new BufferedInputStream(cssIn);
					bos = new BufferedOutputStream(output);;
					byte[] data = new byte[1024];
					int size = 0;
					size = bis.read(data);
					while(size != -1) {
						bos.write(data, 0, size);
						size = bis.read(data);
					}
					bos.close();
				}
			}catch(Exception e) {
				;
			}finally {
				if(null != bis) {
					try {
						bis.close();
					}catch(IOException e) {
						;
					}
				}
				if(null != bos) {
					try {
						bos.flush();
					}catch(IOException e) {
						;
					}finally {
						try {
							bos.close();
						}catch(IOException e) {
							;
						}
					}
				}
				if(null != output) {
					try {
						output.flush();
					}catch(IOException e) {
						;
					}finally {
						try {
							output.close();
						}catch(IOException e) {
							;
						}
					}
				}
			}
		}
	}
}
