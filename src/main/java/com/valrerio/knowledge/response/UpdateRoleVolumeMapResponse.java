/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UpdateRoleVolumeMapResponse extends BaseResponse {

	private static final long serialVersionUID = 9195477037665066632L;

}
