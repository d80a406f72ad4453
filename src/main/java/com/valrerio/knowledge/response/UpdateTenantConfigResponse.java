/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UpdateTenantConfigResponse extends BaseResponse {

	private static final long serialVersionUID = 4285380910090988751L;

}
