/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UpdateFirstMenusPrivilegesResponse extends BaseResponse {

	private static final long serialVersionUID = -3225264433264766499L;

}
