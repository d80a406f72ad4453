/*
 * Returns the parameters, selectable schemes, a display comment and a mode for a report.
 * Parameters are kept in a list that setParams refills and getParams copies out as an array, while
 * the other fields are plain references.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.DNScheme;
import com.valrerio.knowledge.object.ParamInfo;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;

public class GetReportParamsResponse extends BaseResponse { 

	private static final long serialVersionUID = 7393650165531494204L;

	/**
	 * Starts null, in which case getParams returns null; setParams always leaves a list in place.
	 */
	@SimpleElement(isMultiple=true, objectType=ParamInfo.class, namingRule=NamingRule.Camel)
	private ArrayList<ParamInfo> params;
	/**
	 * 用户可选的SQL语句信息, 用于显示参数的信息内容. <br/>
	 */
	private DNScheme[] schemes = null;

	/**
	 * 用于表现内容的格式化字符串（如参数的起迄范围）将会被显示在用户控件界面上。<br/>
	 */
	private String comment = null;
	
	private int reportMode;
	
	/**
	 * Replaces the current contents rather than appending, and reuses the existing list when there
	 * is one. Passing null or an empty array leaves an empty list.
	 */
	public void setParams(ParamInfo[] params) {
		if(this.params == null){
			this.params = new ArrayList<ParamInfo>();
		} else {
			this.params.clear();
		}
		
		if (params != null) {
			// Adds the array's elements in their order, and null elements are kept as entries.
			Collections.addAll(this.params, params);
		}
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSchemes(DNScheme[] schemes) {
		this.schemes = schemes;
	}

	/**
	 * 用于描述用户参数的详细内容.
	 */
	public ParamInfo[] getParams() {
		// Returns a new array on each call, so changing it does not change the list. For example,
		// after setParams([a, b]) and then setParams([c]), this returns [c].
		return (params == null ? null : params.toArray(new ParamInfo[0]));
	}

	/**
	 * 格式报表参数的默认内容.
	 */
	public String getComment() {
		return comment;
	}

	public DNScheme[] getSchemes() {
		return schemes;
	}
	

	/**
	 * Only the comment is printed; params, schemes and reportMode are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\ncomment=").append(comment);
		sb.append("----------------------\n");
		return sb.toString();
	}

	public int getReportMode() {
		return reportMode;
	}

	public void setReportMode(int reportMode) {
		this.reportMode = reportMode;
	}

}
