/*
 * Keeps the organization tree consistent around creates, updates and deletes. Children point at
 * their parent by name through parentId, and each parent holds a leaf flag that getChildOrg,
 * isChangeLeaf and changeLeaf recompute whenever a child arrives, moves or leaves. Every query and
 * delete is scoped to the session's tenant from SessionPool, and changeLeaf and
 * deleteOrgLinkedData also filter on the current calendar year when the session is by-year.
 * Deletes cascade to child organizations, to org-user link rows and to users' orgName. All
 * follow-up work goes through DNServer's service as separate requests.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class OrganizationExtra extends BasePersonalizedOperation {
	public OrganizationExtra() {
	}

	// 处理 机构 删除的后续
	@Override
	public void afterDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object) {
		super.afterDeleteEach(header, request, object);
		
		Organization org = (Organization) object;

		// 删除下级机构
		deleteOrgLinkedData(header, 132, new Condition("parentId", org.getName()),
				new Condition("tenantId", SessionPool.getInstance().getTenantId(header.getAuthId())));

		// 删除 机构用户关联关系
		deleteOrgLinkedData(header, 134, new Condition("orgName", org.getName()),
				new Condition("tenantId", SessionPool.getInstance().getTenantId(header.getAuthId())));

		// 删除机构，用户更新
		updateMapUserOrgInUser(header, org.getName());

		// 更新上级机构的叶子标记
		SelectDNObjectsResponse selRes = getChildOrg(header, org.getParentId());
		boolean leaf = isChangeLeaf(selRes, org.getName(), false);
		changeLeaf(header, org.getParentId(), leaf);
	}

    @Override
    public void beforeUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
        
        // Only delegates to the base class's beforeUpdate.
        super.beforeUpdate(header, request, response);
        
    }

	// 更新关系
	@Override
	public void beforeUpdateEach(Header header, UpdateDNObjectRequest request, DNObject object) {
		super.beforeUpdateEach(header, request, object);
		Organization sourceOrg = (Organization) object; // old
		Organization newOrg = (Organization) request.getAttributes(); // new

		// Only a real move, meaning a non-null new parentId that differs from the stored one,
		// triggers the old parent's leaf update.
		if ((newOrg != null) && (newOrg.getParentId() != null) && (!newOrg.getParentId().equals(sourceOrg.getParentId()))) {
		    
			// This runs before the update is stored, so the moving org is still listed under its
			// old parent and is subtracted by isChangeLeaf with isInclude false.
			SelectDNObjectsResponse selRes = getChildOrg(header, sourceOrg.getParentId());

			boolean leaf = isChangeLeaf(selRes, sourceOrg.getName(), false);

			changeLeaf(header, sourceOrg.getParentId(), leaf);
		}
	}

	@Override
	public void afterUpdateEach(Header header, UpdateDNObjectRequest request, Object[] objs) {
		super.afterUpdateEach(header, request, objs);

		// Unlike FilePropertyExtra, objs[0] here is the updated Organization itself.
		Organization newOrg = (Organization) objs[0]; // new

		SelectDNObjectsResponse selRes = getChildOrg(header, newOrg.getParentId());

		// With isInclude true, leaf is true only when the select returns no children. Since the
		// updated org names this parent, the parent normally becomes a non-leaf. This runs on
		// every update, not just moves.
		boolean leaf = isChangeLeaf(selRes, newOrg.getName(), true);

		changeLeaf(header, newOrg.getParentId(), leaf);
	}

	@Override
	public void afterCreate(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response) {
		super.afterCreate(header, request, response);

		Organization newOrg = (Organization) response.getReturnObject();
		
		// A new child always makes its parent a non-leaf; a blank parentId is ignored inside
		// changeLeaf.
		changeLeaf(header, newOrg.getParentId(), false);
		
        int year = 0;
        
        // 按年使用时，为未填年份的新机构补填当前年份
        if(SessionPool.getInstance().isUserByYear(header.getAuthId())) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        
        Organization org = (Organization) response.getReturnObject();     
        // The year is only filled when the session is by-year and the new org was created with
        // year 0. It is written back through a second update request, so update hooks run again
        // for this org.
        if (org.getYear() == 0 && year != 0) {
            org.setYear(year);
            
            // 创建请求并填值
            UpdateDNObjectRequest req = new UpdateDNObjectRequest();
            req.setId(org.getId());
            req.setAttributes(org);
            req.setDnObjectType(org.fetchIdentify());
            
            // 调用执行更新
            DNServer.getService().updateDNObject(header, req);
        }
	}

	/**
	 * Looks up the current tenant's type-132 organizations whose parentId is the given name.
	 */
	private SelectDNObjectsResponse getChildOrg(Header header, String parentOrgName) {
		// The parent match goes in setCondition and the tenant in the condition list. There is no
		// year filter, unlike in changeLeaf.
		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setCondition(new Condition("parentId", parentOrgName));
		selReq.setConditionList(new Condition[] {
				new Condition("tenantId", SessionPool.getInstance().getTenantId(header.getAuthId())) });
		selReq.setDnObjectType(Const.ID_ORGANIZATION);

		return DNServer.getService().selectDNObjects(header, selReq);
	}

	private void changeLeaf(Header header, String parentOrgName, boolean leaf) {
		// Root organizations have no parent name, so there is nothing to update.
		if ((parentOrgName == null) || (StringUtils.isBlank(parentOrgName))) {
			return;
		}

		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setDnObjectType(Const.ID_ORGANIZATION);
		selReq.setName(parentOrgName);
		Condition tenantCond = new Condition("tenantId", SessionPool.getInstance().getTenantId(header.getAuthId()));
		selReq.setConditionList(new Condition[] { tenantCond });
		// 按年过滤
        if(SessionPool.getInstance().isUserByYear(header.getAuthId())) {
            // In by-year sessions the tenant-only list is replaced by year plus tenant, so only
            // the current year's parent record is touched.
            selReq.setConditionList(new Condition[] {
                    new Condition("year", Calendar.getInstance().get(Calendar.YEAR)+""), tenantCond });
        }
		SelectDNObjectsResponse selRes = DNServer.getService().selectDNObjects(header, selReq);
		if (selRes.getItemCount() > 0) {
			for (DNObject obj : selRes.getItems()) {
				Organization org1 = (Organization) obj;
				// Writes only organizations whose flag actually differs, which avoids redundant
				// updates. Every same-named match in scope is updated.
				if (org1.isLeaf() != leaf) {
					org1.setLeaf(leaf);
					UpdateDNObjectRequest request = new UpdateDNObjectRequest();
					request.setId(org1.getId());
					request.setDnObjectType(Const.ID_ORGANIZATION);
					request.setAttributes(org1);

					DNServer.getService().updateDNObject(header, request);
				}
			}
		}
	}

	/**
	 * Returns whether the parent should be a leaf. Zero children gives true. With isInclude true,
	 * any children give false. With isInclude false, children named nowOrgName are subtracted, and
	 * the result is true only if none remain.
	 */
	private boolean isChangeLeaf(SelectDNObjectsResponse res, String nowOrgName, boolean isInclude) {
		boolean leaf = false;

		int count = res.getItemCount();
		if (res.getItemCount() == 0) {
			leaf = true;
		} else if ((res.getItemCount() > 0) && (!isInclude)) {
			int minusCount = 0;
			for (DNObject obj : res.getItems()) {
				Organization org = (Organization) obj;
				if (org.getName().equals(nowOrgName)) {
					// Counts every same-named child, so duplicates named like the org are all
					// subtracted.
					minusCount++;
				}
			}

			count -= minusCount;

			leaf = count == 0;
		}

		return leaf;
	}

	private void updateMapUserOrgInUser(Header header, String orgName) {
		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		// Matches users by orgName within the tenant only, without a year filter.
		selReq.setConditionList(new Condition[] { new Condition("orgName", orgName),
				new Condition("tenantId", SessionPool.getInstance().getTenantId(header.getAuthId())) });

		selReq.setDnObjectType(Const.ID_USER);

		SelectDNObjectsResponse selRes = DNServer.getService().selectDNObjects(header, selReq);

		if (selRes.getItemCount() > 0) {
			for (DNObject obj : selRes.getItems()) {
				User user = (User) obj;

				UpdateDNObjectRequest request = new UpdateDNObjectRequest();
				request.setId(user.getId());
				request.setDnObjectType(Const.ID_USER);

				// Each matching user is detached by setting orgName to an empty string and sending
				// a separate update.
				user.setOrgName("");
				request.setAttributes(user);

				DNServer.getService().updateDNObject(header, request);
			}
		}
	}

	/**
	 * Builds a delete request for dnObjectType. The year condition comes first when the session is
	 * by-year, then addConds in order. A null addConds adds nothing.
	 */
	private OperationResponse deleteOrgLinkedData(Header header, int dnObjectType, Condition... addConds) {

		DeleteDNObjectRequest request = new DeleteDNObjectRequest();
		request.setDnObjectType(dnObjectType);
		ArrayList<Condition> conditions = new ArrayList<Condition>();
		if(SessionPool.getInstance().isUserByYear(header.getAuthId())) {
			conditions.add(new Condition("year", Calendar.getInstance().get(Calendar.YEAR)+""));
		}
		if (addConds != null)
			Collections.addAll(conditions, addConds);
		request.setConditionList(conditions.toArray(new Condition[0]));
		return DNServer.getService().deleteDNObject(header, request);
	}
}
