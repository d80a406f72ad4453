package com.valrerio.knowledge.request;

/**
 * Adds only needUserAppendData, false by default, to the inherited select fields, like the org and
 * role user requests.
 */
public class GetTenantUsersRequest extends SelectDNObjectsRequest{
	private static final long serialVersionUID = -4278925379904480213L;
	
	private boolean needUserAppendData = false;

	public boolean isNeedUserAppendData() {
		return needUserAppendData;
	}

	public void setNeedUserAppendData(boolean needUserAppendData) {
		this.needUserAppendData = needUserAppendData;
	}
	
}
