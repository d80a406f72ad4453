/*
 * Declares no members of its own beyond a serialization version for a base response type.
 */
package com.valrerio.knowledge.response;

public class BinaryFileBaseResponse extends BaseResponse {
	private static final long serialVersionUID = -8066337014940142606L;

}
