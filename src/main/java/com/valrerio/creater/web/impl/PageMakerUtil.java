/*
 * Static helpers shared by the page makers. They check that an output's data type is one a maker
 * accepts, and build conditions that pick a branch by output type. They also resolve a three-way
 * configuration value against a system setting, and decide from the current web settings and the
 * request whether debug views of source or metadata are shown.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.impl.ICompositeCondition;
import com.valrerio.creater.sys.ConfigType;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.sys.WebAppSetting;
import com.google.common.base.Joiner;

import java.util.Arrays;

public class PageMakerUtil {
	
	/**
	 * Joins the allowed types with commas for the error message and drops nulls, so {DataSet,
	 * null, String} gives "DataSet,String".
	 */
	private static final String getTypeString(SourceOutputType[] types){
		Joiner joiner=Joiner.on(",").skipNulls();
		return joiner.join(types);
	}
	
	/**
	 * Passes when the output's type is one of outputTypes; otherwise DataNewDebug reports a
	 * message naming the allowed types and the actual one, with outputClass given as the reporting
	 * object.
	 */
	public static final void assertType(Object outputClass,OutputData data,SourceOutputType... outputTypes){
		boolean isType=Arrays.asList(outputTypes).contains(data.getOutputType());
		DataNewDebug.assertCondition(isType,String.format("当前的PageMaker只支持%s数据类型，而传入的WebOutputData的数据类型为%s，无法兼容",getTypeString(outputTypes),data.getOutputType()), outputClass);
	}
	
	/**
	 * Expects a non-null payload; a null one throws NullPointerException.
	 */
	public static final String getString(OutputData data){
		return data.getData().toString();
	}
	
	/**
	 * True and False override the setting; only SystemConfiged returns settingValue, and any other
	 * value gives false.
	 */
	public static boolean config(ConfigType configType,boolean settingValue){
		switch(configType){
		case True:
			return true;
		case False:
			return false;
		case SystemConfiged:			
			return settingValue;
		default:
			return false;
		}
	}
	

	/**
	 * Only output is read, and a null output throws. CompositePageMaker.setCallInfo passes null
	 * output and treats that throw as no match.
	 */
	public static ICompositeCondition isType(final SourceOutputType type){
		return new ICompositeCondition(){
			@Override
			public boolean test(ISource source,
					IInputData input, OutputData output) {
				if(output.getOutputType()==type){
					return true;
				}
				return false;
			}		
		};		
	}
	
	/**
	 * Needs the caller's debug flag, the application debug setting and a non-POST request before
	 * the query string is consulted; the JSON and metadata checks below follow the same steps.
	 */
	public static boolean isShowSourceInXml(boolean debug,IPageData data){
		DataNewDebug.throwIfNoAppSetting();
		WebAppSetting setting=WebAppSetting.getWebCurrent();
		if(debug&&setting.isDebug()&&!data.isPost()){
			boolean flag=setting.isShowSourceInXml(data.getQueryString());
			if(flag){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isShowSourceInJson(boolean debug,IPageData data){
		DataNewDebug.throwIfNoAppSetting();
		WebAppSetting setting=WebAppSetting.getWebCurrent();
		if(debug&&setting.isDebug()&&!data.isPost()){
			boolean flag=setting.isShowSourceInJson(data.getQueryString());
			if(flag){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isShowMetaData(boolean debug,IPageData data){
		DataNewDebug.throwIfNoAppSetting();
		WebAppSetting setting=WebAppSetting.getWebCurrent();
		if(debug&&setting.isDebug()&&!data.isPost()){
			boolean flag=setting.isShowMetaData(data.getQueryString());
			if(flag){
				return true;
			}
		}
		return false;
	}
	
}
