/*
 * A BaseResponse subclass pairing an identity string, null until set, with a TenantDTSProgress
 * object, both reached through plain accessors.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.dts.tenant.TenantDTSProgress;

public class TenantDTSGetProgressResponse extends BaseResponse {

	private static final long serialVersionUID = 4640178917707485628L;
	
	/**
	 * Public, so callers can also read or replace it without going through the accessors.
	 */
	public TenantDTSProgress progress;
	
	private String identity=null;

	public TenantDTSProgress getProgress() {
		return progress;
	}

	public void setProgress(TenantDTSProgress progress) {
		this.progress = progress;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

}
