/*
 * Menu request whose defaults hold when a caller sets nothing: parentId "-1", filterEmptyCate
 * false and filterDisabled true.
 */
package com.valrerio.knowledge.request;

public class GetUserAppMenusRequest extends BaseRequest {
	private static final long serialVersionUID = 7243690921591412421L;

	private String parentId = "-1";
	private boolean filterEmptyCate = false;
	/**
	 * The only flag here that starts true, so callers must clear it explicitly to turn that filter
	 * off.
	 */
	private boolean filterDisabled = true;
	
	
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public boolean isFilterEmptyCate() {
		return filterEmptyCate;
	}
	public void setFilterEmptyCate(boolean filterEmptyCate) {
		this.filterEmptyCate = filterEmptyCate;
	}
	public boolean isFilterDisabled() {
		return filterDisabled;
	}
	public void setFilterDisabled(boolean filterDisabled) {
		this.filterDisabled = filterDisabled;
	}
}
