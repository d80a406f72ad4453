/*
 * Role storager that switches on per-object update and delete passes, answers false to the
 * name-identity check, and overrides create only to forward it.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;

public class RoleStorager extends DNObjectStorager {
	
	

	public RoleStorager() {
	}

	@Override
	protected boolean needUpdateEach() {
		return true;
	}

	@Override
	protected boolean needDeleteEach() {
		return true;
	}

	@Override
	protected boolean nameIsIdentical() {
		return false;
	}

	/**
	 * Header, request and hook go to the base create unchanged, and its response is returned.
	 */
	@Override
	public CreateDNObjectResponse create(Header header,
			CreateDNObjectRequest request, IPersonalizedOperation personOp) {
		return super.create(header, request, personOp);

	}
	
	
}
