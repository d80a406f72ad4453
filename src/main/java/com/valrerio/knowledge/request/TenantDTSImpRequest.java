/*
 * Carries a DTS import: a byte array of data, a tenantResources string array, an expTenant flag
 * and a mode that starts at INT_IMP_MODE_NORMAL.
 */
package com.valrerio.knowledge.request;

public class TenantDTSImpRequest extends DTSOperationBaseRequest {

	private static final long serialVersionUID = 6748182787369357847L;
	
	public static final int INT_IMP_MODE_NORMAL = 0;

	private int mode = INT_IMP_MODE_NORMAL;
	
	private byte[] datas;
	
	private String[] tenantResources;
	
	private boolean expTenant;
	
	


	public boolean isExpTenant() {
		return expTenant;
	}

	public void setExpTenant(boolean expTenant) {
		this.expTenant = expTenant;
	}

	public String[] getTenantResources() {
		return tenantResources;
	}

	public void setTenantResources(String[] tenantResources) {
		this.tenantResources = tenantResources;
	}

	public byte[] getDatas() {
		return datas;
	}

	/**
	 * Stores the array itself, not a copy, so later writes by the caller show through getDatas.
	 */
	public void setDatas(byte[] datas) {
		this.datas = datas;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	
	
	
	
	
}
