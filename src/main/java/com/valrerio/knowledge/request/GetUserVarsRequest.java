/*
 * Declares only a serialVersionUID; all state comes from BaseRequest.
 */
package com.valrerio.knowledge.request;

public class GetUserVarsRequest extends BaseRequest {
	private static final long serialVersionUID = -3841970100189370478L;
}
