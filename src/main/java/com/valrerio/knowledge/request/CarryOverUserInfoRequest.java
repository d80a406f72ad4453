/*
 * Request carrying only a target year, toYear, on top of the inherited paging and debug fields.
 */
package com.valrerio.knowledge.request;

public class CarryOverUserInfoRequest   extends BaseRequest{

	private static final long serialVersionUID = 5794788589538503L;

	/**
	 * 要结转到的年份
	 */
	int toYear;

	public int getToYear() {
		return toYear;
	}

	public void setToYear(int toYear) {
		this.toYear = toYear;
	}
	
	
}
