/*
 * Module that answers easy search tree requests as JSON. Posted JSON is read as EasySearchInput,
 * EasySearchTreeSource builds the result and JsonPageMaker writes it, with no log-on required. Its
 * name, EasySearchTree, is the one that appears in the tree URL built by EasySearchUrlModule.
 */
package com.valrerio.creater.web.module;

import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.decoder.source.EasySearchInput;
import com.valrerio.creater.decoder.source.EasySearchTreeSource;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;
import com.valrerio.creater.web.postcreator.config.JsonObjectTypeCreator;

@Module(
    	author = "dev_two",
    	description = "easySearch相关,web-frame")
public class EasySearchTreeModule extends BaseCustomModule {

	
	protected EasySearchTreeModule() {
    	super("EasySearchTree");
    }
	
	@Override
	public ISource createSource(IPageData pageData){
		return new EasySearchTreeSource();
	}
	
	@Override
	public IPageMaker createPageMaker(IPageData pageData){
		return new JsonPageMaker();
	}
	
	@Override
	public boolean isSupportLogOn(IPageData pageData){
		//控制模块不需要登录
		return false;
	}
	
	@Override
	public IPostObjectCreator createPostCreator(IPageData pageData) {
		// Uses the same input type as the flat easy search module, so both accept one JSON shape.
		return new JsonObjectTypeCreator(EasySearchInput.class);
	}

}
