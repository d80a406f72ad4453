/*
 * A page of failed callback events, adding the faile_list array to BasePageResult, with each
 * element read as a CallBackFail.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;

public class CallBackFailPageResult extends BasePageResult {

	public ArrayList<CallBackFail> getFaileList() {
		return faileList;
	}

	public void setFaileList(ArrayList<CallBackFail> faileList) {
		this.faileList = faileList;
	}

	@ObjectElement(localName = "faile_list", isMultiple = true, objectType = CallBackFail.class)
	private ArrayList<CallBackFail> faileList;

}
