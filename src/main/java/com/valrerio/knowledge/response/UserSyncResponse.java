/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UserSyncResponse extends BaseResponse {

	private static final long serialVersionUID = 4429298907701481375L;

}
