/*
 * Chooses the page maker for the error page by request kind: post requests get an
 * ExceptionPostPageMaker, and all others a FreeMarker page maker over the errorpage template.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.freemarker.web.FreeMarkerPageMaker;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.ExceptionPostPageMaker;

/** 异常页面 **/
@PageMakerConfig(namespaceType=NamespaceType.DataNew, author="devuser", createDate="2017-02-15", description="")
public class ExceptionMarkerPageMakerConfig implements IConfigCreator<IPageMaker> {

	private static IPageMaker createPageMaker(){
		return new FreeMarkerPageMaker("exception/errorpage.ftl");
	}
	
	@Override
	public IPageMaker createObject(Object... args) {

		// The input data is found by type among the arguments, so its position in args does not
		// matter; the assertion requires it to be present.
		IInputData input = ObjectUtil.queryObject(IInputData.class, args);
		DataNewDebug.assertNotNull(input, "参数args中缺少IInputData类型",this);
		
		if(input.isPost()){
			return new ExceptionPostPageMaker();
		}
		
		return createPageMaker();
	}

}
