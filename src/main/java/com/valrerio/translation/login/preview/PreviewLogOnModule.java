/*
 * Registers, under the name knPreview, the module for the preview log-on. Each request gets a new
 * PreviewLogOnObjectSource, whose output is rendered by JsonPageMaker and sent on by the shared
 * OutputRedirector.
 */
package com.valrerio.translation.login.preview;

import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;
import com.valrerio.creater.web.redirector.OutputRedirector;

/**
 * 知识库中心预览模块
 */
@Module(regName = "knPreview", author = "devuser", createDate = "2017-05-11", description = "知识库预览用登陆module")
public class PreviewLogOnModule extends BaseCustomModule
{
	public PreviewLogOnModule(){
		super("PreviewLogin");
	}
	
	@Override
	public ISource createSource(IPageData pageData) 
	{
		return new PreviewLogOnObjectSource();
	}

	@Override
	public IPageMaker createPageMaker(IPageData pageData) 
	{
		return new JsonPageMaker();
	}

	@Override
	public IRedirector createRedirector(IPageData pageData) 
	{
		return OutputRedirector.Redirector;
	}

	@Override
	public boolean isSupportLogOn(IPageData pageData) 
	{
		// Reports no log-on support for any page data.
		return false;
	}

}
