/*
 * Carries page and session details for a called procedure by wrapping them in a WebPageInfo built
 * once in the constructor. That information is then written into a DataSet or onto a
 * StringBuilder.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.sys.ICallerInfo;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.SessionGlobal;
import com.valrerio.creater.web.WebPageInfo;

/********************************************************************
* 描述 : 被调用存过程的额外信息
**********************************************************************/
public final class InternalCallerInfo implements ICallerInfo {
	/*******************************************************************
	 * 定义成员变量
	 ******************************************************************/
	private final WebPageInfo pageInfo;
	public InternalCallerInfo(IPageData pageData, SessionGlobal sessionGbl, 
			String retUrl, String selfUrl) {
		// The WebPageInfo is fixed for the object's life, and both addInfo overloads read this
		// same instance.
		this.pageInfo =  new WebPageInfo(pageData, sessionGbl, retUrl, selfUrl);		
	}
	
	/*******************************************************************
	 * 定义成员函数
	 ******************************************************************/
	public void addInfo(DataSet dataSet) {
		// DataSetObjectUtil copies the page info into the given DataSet.
		DataSetObjectUtil.addToDataSet(pageInfo, dataSet);
	}
	
	public void addInfo(StringBuilder builder) {
		// WebPageInfo appends its own text form to the builder.
		pageInfo.addToStringBuilder(builder);
	}
}
