/*
 * Holds a beforeCreate for file types that returns null without looking at the header or request;
 * the other hooks come from BasePersonalizedOperation.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;

public class FileTypeExtra extends BasePersonalizedOperation {
	public FileTypeExtra() {
	}

	public CreateDNObjectResponse beforeCreate(Header header, CreateDNObjectRequest request) {
		return null;
	}
}
