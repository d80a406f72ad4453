/*
 * A BaseResponse subclass holding tenant source names, an identity string and a dtsData byte
 * array; both arrays are stored and returned by reference, so changes made through either side are
 * shared.
 */
package com.valrerio.knowledge.response;

public class TenantDTSExpResponse extends BaseResponse {

	private static final long serialVersionUID = -9141676053235431788L;

	private String[] tenantSources;
	
	private String identity=null;
	
	private byte[] dtsData;
	
	public TenantDTSExpResponse(){
		
	}

	public String getIdentity() {
		return identity;
	}

	public String[] getTenantSources() {
		return tenantSources;
	}

	
	public byte[] getDtsData() {
		return dtsData;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setTenantSources(String[] tenantSources) {
		this.tenantSources = tenantSources;
	}

	public void setDtsData(byte[] dtsData) {
		this.dtsData = dtsData;
	}

}
