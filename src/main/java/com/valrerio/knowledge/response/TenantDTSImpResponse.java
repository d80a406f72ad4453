/*
 * A BaseResponse subclass holding an identity string and a tenantId string array; the array is
 * stored and returned by reference, not copied.
 */
package com.valrerio.knowledge.response;

public class TenantDTSImpResponse extends BaseResponse {
	
	private static final long serialVersionUID = 7201898854233988794L;

	private String identity;
	
	private String[] tenantId;
	
	public TenantDTSImpResponse() {
		super();
	}

	public String getIdentity() {
		return identity;
	}

	public String[] getTenantId() {
		return tenantId;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setTenantId(String[] tenantId) {
		this.tenantId = tenantId;
	}

}
