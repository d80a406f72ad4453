/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UpdateAppMenusPrivilegesResponse extends BaseResponse {

	private static final long serialVersionUID = -1493843268262356936L;

}
