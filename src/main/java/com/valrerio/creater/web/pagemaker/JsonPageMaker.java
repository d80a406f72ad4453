/*
 * Picks a JSON writer by output type: DataSet, DataNewObject and String outputs each go to their
 * own branch, and the base class applies gzip afterwards.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.SourceOutputPageMaker;
import com.valrerio.creater.web.impl.PageMakerUtil;
import com.valrerio.creater.web.pagemaker.config.JsonPageMakerConfig;

/**
 * Json输出格式类
 *
 */
public class JsonPageMaker extends BaseObjectPageMaker {
	
	public static final IPageMaker DEFAULT=new JsonPageMaker();
	public JsonPageMaker(){
		this(null,null);
	}
	public JsonPageMaker(JsonPageMakerConfig config){
		this(config.getModelName(),config.getWriteSettings());
		// Runs after the branches are registered and needs the web application settings, because
		// setFormat resolves SystemConfiged values against them.
		this.setFormat(config);
	}
	public JsonPageMaker(String modelName,WriteSettings settings){
		// These registrations get default orders 10, 20 and 30; an output of any other type
		// matches no branch.
		this.add(PageMakerUtil.isType(SourceOutputType.DataSet), JsonDataSetXmlReaderPageMaker.pageMaker);
		this.add(PageMakerUtil.isType(SourceOutputType.DataNewObject),new InternalJsonObjectPageMaker(modelName, settings));
		this.add(PageMakerUtil.isType(SourceOutputType.String), new SourceOutputPageMaker("application/json"));
	}
	
	
}
