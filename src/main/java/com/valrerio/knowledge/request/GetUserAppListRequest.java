/*
 * Declares only a serialVersionUID; all state comes from BaseRequest.
 */
package com.valrerio.knowledge.request;

public class GetUserAppListRequest extends BaseRequest {
	private static final long serialVersionUID = -1423306289848978196L;
}
