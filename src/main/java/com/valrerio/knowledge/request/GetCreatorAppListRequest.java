/*
 * Request with one flag, onlineOnly, which is false unless set, added to the inherited BaseRequest
 * fields.
 */
package com.valrerio.knowledge.request;

public class GetCreatorAppListRequest extends BaseRequest {
	private static final long serialVersionUID = 8944327622606763436L;
	
	/**
	 * 是否只获取在线应用
	 */
	private boolean onlineOnly;

	public boolean isOnlineOnly() {
		return onlineOnly;
	}

	public void setOnlineOnly(boolean onlineOnly) {
		this.onlineOnly = onlineOnly;
	}
	
}
