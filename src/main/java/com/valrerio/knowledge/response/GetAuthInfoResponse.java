/*
 * Returns an authorization configuration and a server version string, both null until set. The
 * fields carry camel-case naming annotations, one as an object element and one as a simple
 * attribute.
 */
package com.valrerio.knowledge.response;

import com.valrerio.auth.AuthConfig;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;

public class GetAuthInfoResponse extends BaseResponse {

	private static final long serialVersionUID = -888572981783716122L;

	@ObjectElement(namingRule=NamingRule.Camel)
	private AuthConfig authInfo;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String serverVersion;

	
	public AuthConfig getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(AuthConfig authInfo) {
		this.authInfo = authInfo;
	}
	
	

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
	
	
}
