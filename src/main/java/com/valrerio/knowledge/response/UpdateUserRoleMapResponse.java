/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UpdateUserRoleMapResponse extends BaseResponse {

	private static final long serialVersionUID = 1192051566249318363L;

}
