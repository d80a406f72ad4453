/*
 * Module startup hook that builds one process-wide FreeMarker Configuration when the application
 * has started, which others then read through getFreeMarkConfig. Templates load from two folders
 * under the application's XML path, freemarker_template and freemarker, with HTML output format
 * and UTF-8 as the default encoding. getFreeMarkConfig returns null until appStarted has run;
 * appStarting and appEnd do nothing.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IModuleInitialization;
import com.valrerio.core.sys.PathUtil;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.core.HTMLOutputFormat;
import freemarker.template.Configuration;

import java.io.File;
import java.io.IOException;

public class FreeMarkerInitialization implements IModuleInitialization {

	/**
	 * Static, so it is shared by all instances of the module.
	 */
	private static Configuration freeMarkConfig;

	private synchronized void init(BaseAppSetting appsetting){
		// The null check means only the first successful call builds the configuration; later
		// calls keep the existing one.
		if(freeMarkConfig == null){
			try {
				freeMarkConfig = new Configuration(Configuration.VERSION_2_3_25);
				//配置模板
				String templatePath = PathUtil.combine(appsetting.getXmlPath(),"freemarker_template");
				String userPath = PathUtil.combine(appsetting.getXmlPath(),"freemarker");
				// FileTemplateLoader throws IOException when the folder is not an existing
				// directory, and that error is rethrown as DataNewException.
				FileTemplateLoader template = new FileTemplateLoader(new File(templatePath));
				FileTemplateLoader user = new FileTemplateLoader(new File(userPath));
				TemplateLoader[] loaders = new TemplateLoader[]{template,user};
				// MultiTemplateLoader searches its loaders in array order, so a template name
				// present in both folders is served from freemarker_template.
				MultiTemplateLoader mtl = new MultiTemplateLoader(loaders);
				freeMarkConfig.setTemplateLoader(mtl);
				//指定输出格式
				freeMarkConfig.setOutputFormat(HTMLOutputFormat.INSTANCE);
				//设置默认编码
				freeMarkConfig.setDefaultEncoding("UTF-8");
			} catch (IOException e) {
				throw new DataNewException(e.getMessage(), e, this);
			}
		}
	}
	@Override
	public void appStarting(BaseAppSetting appsetting, GlobalVariable globalVariable) {

	}

	@Override
	public void appStarted(BaseAppSetting appsetting, GlobalVariable globalVariable) {
		init(appsetting);
	}

	@Override
	public void appEnd() {

	}

	public static final Configuration getFreeMarkConfig() {
		return freeMarkConfig;
	}
}
