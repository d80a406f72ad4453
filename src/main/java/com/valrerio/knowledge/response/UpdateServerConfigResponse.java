/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UpdateServerConfigResponse extends BaseResponse {

	private static final long serialVersionUID = 6536131324887186806L;
}
