/*
 * Tenant storager that keeps phone numbers unique among tenants in the system volume before
 * delegating create and update to the shared storager. A duplicate phone returns an already-exists
 * error at once, and the base operation never runs. After an update, tenant configuration is
 * refreshed for the updated tenant's id.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.dnserver.SystemOperation;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.CreateTenantRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.ErrorConst;

public class TenantStorager extends DNObjectStorager{

	@Override
	public CreateDNObjectResponse create(Header header, CreateDNObjectRequest request,
			IPersonalizedOperation personOp) {
		// Only tenant-specific create requests are checked; any other request goes straight to the
		// base create.
		if(request instanceof CreateTenantRequest){
			CreateTenantRequest tenantRequest = (CreateTenantRequest)request;
			String phone = tenantRequest.getPhone();
			Condition[] conds = {new Condition("phone", phone)};
			List list = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, (new Tenant())
					.fetchMetadata(), conds);
			if(list != null && list.size() > 0){
				CreateDNObjectResponse response = new CreateDNObjectResponse();
				response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, "当前手机号已存在！");
				return response;
			}
		}
		return super.create(header, request, personOp);
	}
	
	@Override
	public OperationResponse update(Header header, UpdateDNObjectRequest request,
			IPersonalizedOperation personOp) {
		String phone = ((Tenant)request.getAttributes()).getPhone();
		// A blank or null phone skips the uniqueness check entirely.
		if(StringUtils.isNotBlank(phone)){
			String tenantId = ((Tenant)request.getAttributes()).getId();
			// The tenant's own row is excluded by id, so keeping its current phone passes. For
			// example, tenant t1 saving its own number matches nothing, while a number t2 already
			// holds matches t2 and is refused.
			Condition[] conds = {new Condition("id", "<>", tenantId) ,new Condition("phone", phone)};
			List list = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, (new Tenant())
					.fetchMetadata(), conds);
			if(list != null && list.size() > 0){
				OperationResponse response = new OperationResponse();
				response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, "当前手机号已存在！");
				return response;
			}
		}
		return super.update(header, request, personOp);
	}

	@Override
	protected boolean needUpdateEach() {
		return true;
	}

	@Override
	protected boolean nameIsIdentical() {
		return false;
	}
	
	
	@Override
	public void extraUpdateAfter(Header header, UpdateDNObjectRequest request,
			OperationResponse response) {		
		// Uses the request's attributes, not the response; a null object skips the refresh.
		DNObject object = request.getAttributes();
		if (null != object) {
			SystemOperation.updateTenantConfigs(object.getId());
		}
	}
}
