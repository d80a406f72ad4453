/*
 * Serialises an output of type DataNewObject to JSON with the given write settings.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.SimpleContent;
import com.valrerio.creater.web.impl.PageMakerUtil;

/**
 * JSON的IPageMaker类
 * 
 *
 */
public class InternalJsonObjectPageMaker implements IPageMaker {
	private final WriteSettings settings;
	public InternalJsonObjectPageMaker(String modelName,WriteSettings settings) {
		// A null settings argument falls back to WriteSettings.DEFAULT, so writePage never
		// serialises with null settings.
		this.settings = settings != null ? settings
				: WriteSettings.DEFAULT;
	}	
	@Override
	public final IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {
		DataNewDebug.assertArgumentNull(outputData,"outputData",this);
		// The source is passed as the reporting object; any output type other than DataNewObject
		// fails the assertion before serialisation.
		PageMakerUtil.assertType(source, outputData, SourceOutputType.DataNewObject);	
		
		String content=ObjectUtil.writeJson(outputData.getData(),settings);
		return new SimpleContent("application/json",content);
	}
}
