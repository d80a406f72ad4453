/*
 * Abstract serializable base for requests, holding paging (page, pageSize, fetchTotalCount),
 * optional extra parameters and a debug flag. startDebug and stopDebug toggle that flag and hand
 * this request to the DNDebugManager singleton. stopDebug returns the DebugResponse the manager
 * gives back for this request, so it is meant to follow a startDebug call.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.debug.DNDebugManager;
import com.valrerio.knowledge.debug.DebugResponse;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.response.BaseResponse;

import java.io.Serializable;
import java.util.ResourceBundle;

public abstract class BaseRequest implements Serializable {
	private static final long serialVersionUID = -5267688767485840356L;
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/**
	 * page and pageSize default to 0 and are not range-checked here.
	 */
	private int page;
	private int pageSize;
	private boolean fetchTotalCount;
	
	private DNParameter[] extraParams;
	
	private boolean debugModel;
	
	
	public DNParameter[] getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(DNParameter[] extraParams) {
		this.extraParams = extraParams;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int value) {
		this.page = value;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int value) {
		this.pageSize = value;
	}

	public boolean isFetchTotalCount() {
		return fetchTotalCount;
	}

	public void setFetchTotalCount(boolean fetchTotalCount) {
		this.fetchTotalCount = fetchTotalCount;
	}

	public boolean isDebugModel() {
		return debugModel;
	}

	public void setDebugModel(boolean debugModel) {
		this.debugModel = debugModel;
	}

	/**
	 * Prints only the extra parameters, each followed by "; ", or "null" when none were set.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("\nextraParam=");
		if (this.extraParams != null) {
			for (int i = 0; i < extraParams.length; i++) {
				sb.append(extraParams[i]).append("; ");
			}
		} else {
			sb.append(this.extraParams);
		}
		return sb.toString();
	}
	
	/**
	 * Sets the flag before registering, so the manager already sees debugModel as true.
	 */
	public void startDebug(BaseResponse response) {
		this.debugModel = true;
		DNDebugManager.getInstance().startDebug(this, response);
	}
	
	/**
	 * Same as the other overload, but registers with a null response.
	 */
	public void startDebug() {
		this.debugModel = true;
		DNDebugManager.getInstance().startDebug(this, null);
	}
	
	/**
	 * Clears the flag first, then returns whatever the manager reports for this request.
	 */
	public DebugResponse stopDebug() {
		this.debugModel = false;
		return DNDebugManager.getInstance().stopDebug(this);
	}
}
