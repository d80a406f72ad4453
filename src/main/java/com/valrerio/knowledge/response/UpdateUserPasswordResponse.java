/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UpdateUserPasswordResponse extends BaseResponse {

	private static final long serialVersionUID = 4860557451562263299L;


}
