/*
 * Mutable holder that pairs a call name with a request and its response. The constructor sets all
 * three fields and each field has a getter and setter, which assign references directly without
 * checks.
 */
package com.valrerio.dnserver;

import com.valrerio.knowledge.request.BaseRequest;
import com.valrerio.knowledge.response.BaseResponse;

public class UserOperation {
	private BaseRequest request;
	private BaseResponse response;
	private String callName;

	public UserOperation(String callName, BaseRequest request, BaseResponse response) {
		this.callName = callName;
		this.request = request;
		this.response = response;
	}

	public BaseResponse getResponse() {
		return response;
	}

	public BaseRequest getRequest() {
		return request;
	}

	public void setResponse(BaseResponse response) {
		this.response = response;
	}

	public void setRequest(BaseRequest request) {
		this.request = request;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	public String getCallName() {
		return callName;
	}
}
