/*
 * Stores user-sync configuration objects through the generic storager, but lets any create,
 * delete, select or update run against another volume. Each override copies a non-blank
 * "forcedVolume" extra parameter into the header's target volume and then delegates to the base
 * class.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.BaseRequest;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.util.CommonFunc;

import org.apache.commons.lang.StringUtils;

public class UserSyncConfigStorager extends DNObjectStorager {
	/**
	 * Changes the caller's header in place, so the redirected volume stays set after the call
	 * returns. A missing or blank parameter leaves the header's volume untouched.
	 */
	private void forcedVolume(Header header, BaseRequest request) {
		String forcedVolume = CommonFunc.getStringValueFromParams(
				request.getExtraParams(), "forcedVolume", null);
		if (StringUtils.isNotBlank(forcedVolume))
			header.setTargetVolume(forcedVolume);
	}

	public CreateDNObjectResponse create(Header header,
			CreateDNObjectRequest request, IPersonalizedOperation personOp) {
		forcedVolume(header, request);
		return super.create(header, request, personOp);
	}

	public OperationResponse delete(Header header,
			DeleteDNObjectRequest request, IPersonalizedOperation personOp) {
		forcedVolume(header, request);
		return super.delete(header, request, personOp);
	}

	public SelectDNObjectsResponse select(Header header,
			SelectDNObjectsRequest request, IPersonalizedOperation personOp) {
		forcedVolume(header, request);
		return super.select(header, request, personOp);
	}

	public OperationResponse update(Header header,
			UpdateDNObjectRequest request, IPersonalizedOperation personOp) {
		forcedVolume(header, request);
		return super.update(header, request, personOp);
	}
}
