/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class SyncTenantRoles2AppResponse extends BaseResponse {

	private static final long serialVersionUID = -5572824307521734092L;

}
