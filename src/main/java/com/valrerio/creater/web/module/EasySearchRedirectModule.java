/*
 * Module for easy search redirects: EasySearchRedirectSource produces the result and JsonPageMaker
 * writes it. The shared OutputRedirector.Redirector serves as the redirector, and log-on is not
 * required.
 */
package com.valrerio.creater.web.module;

import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.decoder.source.EasySearchRedirectSource;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;
import com.valrerio.creater.web.redirector.OutputRedirector;

@Module(
    	author = "dev_two",
    	description = "easySearch相关,web-frame")
public class EasySearchRedirectModule extends BaseCustomModule {

	
	protected EasySearchRedirectModule() {
    	super("EasySearchRedirect");
    }
	
	@Override
	public ISource createSource(IPageData pageData){
		return new EasySearchRedirectSource();
	}
	
	@Override
	public IPageMaker createPageMaker(IPageData pageData){
		return new JsonPageMaker();  
	}

	@Override
	public IRedirector createRedirector(IPageData pageData) {
		// Of the easy search modules here, only this one overrides createRedirector. It returns
		// one shared instance rather than a new object per call.
		return OutputRedirector.Redirector;
	}
	
	@Override
	public boolean isSupportLogOn(IPageData pageData){
		//控制模块不需要登录
		return false;
	}

}
