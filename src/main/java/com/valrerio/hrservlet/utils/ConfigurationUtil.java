/*
 * Builds FreeMarker configurations and templates from files on the classpath, and copies a stream
 * into a file. getTemplate first looks in the shared HrCache. Outside develop mode it reads the
 * template as a classpath resource stream and caches it. In develop mode it opens the file on disk
 * every time and never caches, so edits show up without a restart.
 */
package com.valrerio.hrservlet.utils;

import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.cache.HrCache;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 
 * 
 * 文件名,类名   : ConfigurationUtil.java
 * 内容摘要	 	: FreeMarker 配置与模板加载
 *
 */
public class ConfigurationUtil {

	/**
	 * 
	 * 方法名 		: ConfigurationUtil.getConfiguration
	 * 功能描述 		: 以类路径根目录为模板目录创建配置
	 * @return 		: Configuration
	 *
	 */
	public static Configuration getConfiguration() {
		Configuration config = new Configuration();
		
		try {
			URL url = new ConfigurationUtil().getClass().getClassLoader()
					.getResource("");
			String filePath = url.getFile();
			// Decoding turns escapes such as %20 in the classpath URL back into the real directory
			// name before it is used as a File.
			filePath = URLDecoder.decode(filePath, "UTF-8");
			config.setDirectoryForTemplateLoading(new File(filePath));
			config.setObjectWrapper(new DefaultObjectWrapper());			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	/**
	 * 
	 * 方法名 		: ConfigurationUtil.copyfile
	 * 功能描述 		: 将输入流写入目标文件
	 * @param 		: @param is
	 * @param 		: @param path2
	 * @param 		: @throws IOException
	 * @return 		: void
	 *
	 */
	public static void copyfile(InputStream is, String path2)
			throws IOException {
		FileOutputStream fo = new FileOutputStream(path2);
		byte[] data = new byte[8192];
		int n;
		while ((n = is.read(data)) != -1) {
			fo.write(data, 0, n);
		}
		// Closes the caller's input stream as well as the output file.
		is.close();
		fo.close();
	}	

	/**
	 * 
	 * 方法名 		: ConfigurationUtil.getTemplate
	 * 功能描述 		: 加载模板，非开发模式下缓存
	 * @param 		: @param path
	 * @param 		: @param opt
	 * @return 		: Template  
	 *
	 */
	public static Template getTemplate(String path, String opt) {

		String filePath = path + "/" + opt;
		// Joins with a slash and collapses doubles: path "tpl/" and opt "a.ftl" give "tpl//a.ftl",
		// then "tpl/a.ftl". The cache key below instead uses path + opt with no slash, so "tpl"
		// plus "a.ftl" gives the key "tpla.ftl".
		filePath = filePath.replaceAll("//", "/");
		
		
		Template template = null;			
		HrCache hrCache = HrCache.getInstance();
		template = (Template) hrCache.getCache(path + opt);
		if(template != null){
			return template;
		}		
		InputStream in = null;	
		
		if (SysConfig.developMode){
			URL url = new ConfigurationUtil().getClass().getClassLoader().getResource(filePath);
			String file=null;
			try {
				file = URLDecoder.decode(url.getFile(), "UTF-8");
				in= new FileInputStream(new File(file));		
			} 
			catch (Exception e) {
				System.out.println(filePath);
				e.printStackTrace();
			}
		}		
		else			
			in = new ConfigurationUtil().getClass().getClassLoader().getResourceAsStream(filePath);	
		
		try{
			InputStreamReader reader = new InputStreamReader(in,"UTF-8");					
			template = new Template(opt, reader);
			if(!SysConfig.developMode)
				hrCache.addCache(path + opt, template);
		} 
		catch (IOException e) {
			e.printStackTrace();
		}					
		return template;
	}

}
