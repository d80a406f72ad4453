package com.valrerio.knowledge.request;

/**
 * Export request for tenant data. The String constants name resource categories, which are likely
 * the values stored in tenantResources.
 */
public class TenantDTSExpRequest extends BaseRequest{

	private static final long serialVersionUID = 975861299180653505L;

	/**
	 * Category codes run from "1" to "7" as strings. Compare them with equals(), not ==.
	 */
	public static final String ENVIRONMENT = "1";
	public static final String USER = "2";
	public static final String AUTHORITY = "3";
	public static final String RESOURCES = "4";
	public static final String MENU = "5";
	public static final String TASK = "6";
    public static final String DING = "7";
	/**
	 * Default export mode. The only other mode defined here is INT_EXP_MODE_STRICT (1).
	 */
	public static final int INT_EXP_MODE_NORMAL = 0;
	public static final int INT_EXP_MODE_STRICT = 1;
	
	private int mode = INT_EXP_MODE_NORMAL;
	
	/**
	 * Null until set, meaning no identity was given.
	 */
	private String identity = null;
	private String tenantId;
	private boolean expTenant;
	private String[] tenantResources;
	/**
	 * @return the tenantResources
	 */
	public String[] getTenantResources() {
		return tenantResources;
	}
	/**
	 * @param tenantResources the tenantResources to set
	 */
	public void setTenantResources(String[] tenantResources) {
		this.tenantResources = tenantResources;
	}
	/**
	 * @return the expTenant
	 */
	public boolean isExpTenant() {
		return expTenant;
	}
	/**
	 * @param expTenant the expTenant to set
	 */
	public void setExpTenant(boolean expTenant) {
		this.expTenant = expTenant;
	}
	/**
	 * @return the tenantId
	 */
	public String getTenantId() {
		return tenantId;
	}
	/**
	 * @param tenantId the tenantId to set
	 */
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * @return the identity
	 */
	public String getIdentity() {
		return identity;
	}
	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * @param identity the identity to set
	 */
	public void setIdentity(String identity) {
		this.identity = identity;
	}

	
}
