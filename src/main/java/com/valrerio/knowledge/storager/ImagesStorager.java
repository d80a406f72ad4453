/*
 * Creates image records by its own path instead of the base create. It fills in a resolved id when
 * none is given and runs the normal creation checks. It rejects an unknown object kind and, when
 * nameIsIdentical holds, an existing name. It then inserts the object and reports the outcome in a
 * CreateDNObjectResponse.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.dts.DTSIdResolveContainer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.google.common.base.Strings;

import java.util.List;
import java.util.UUID;
import com.valrerio.knowledge.ErrorConst;

public class ImagesStorager extends DNObjectStorager{
	@Override
	public CreateDNObjectResponse create(Header header,
			CreateDNObjectRequest request, IPersonalizedOperation personOp) {
		DNObject object = request.getObject();
		// An id is generated only when the object has none and a resolver is registered for this
		// table's id column. This runs before the normal checks, so a rejected request still
		// leaves the id set on the object.
		if (Strings.isNullOrEmpty(object.getId()) && DTSIdResolveContainer.getInstance().getResolver(object.fetchMetadata().getTableName(), "id")!=null) {
			String tenantId = null;
			// The tenant comes from the session when the header carries an auth id, otherwise from
			// the object itself.
			if (!Strings.isNullOrEmpty(header.getAuthId())) {
				tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
			} else {
				tenantId = object.getTenantId();
			}
			object.setId(DTSIdResolveContainer.getInstance().resolveId(object.fetchMetadata().getTableName(), "id", tenantId, UUID.randomUUID().toString().substring(0,20)));
		}
		
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		// 创建前常规检查
		if (! creationNormalCheck(header, request, response))return response;

		// fetchIdentify is a 1-based index into METADATA_REPOSITRY: identify 1 reads slot 0, while
		// 0, negative values, values past the array length and empty slots are refused.
		if (
				(object.fetchIdentify() <= 0) 
				|| (object.fetchIdentify() > METADATA_REPOSITRY.length)
				|| (METADATA_REPOSITRY[object.fetchIdentify() - 1] == null)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOCREATOR, res.getString("DNSERVER_401") + object.fetchIdentify());
			return response;
		}
		// 名称重复性检查
		if (! request.isIgnoreDup() && object.getName() != null && nameIsIdentical()) {
			List list = HSqldbStorageManager.getInstance().search(getTargetVolume(header), object.fetchMetadata(), new Condition[]{new Condition("name", object.getName())});
			if (list.size() > 0) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_403") + object.getName());
				return response;
			}
		}

		// 创建
		boolean bool = false;
		AbstractMetadata am = object.fetchMetadata();
		// Binary field status 2 is passed to insert as true; any other status passes false.
		if(2 == am.fetchBinaryFieldStatus()){
			bool = true;
		}
		int count = HSqldbStorageManager.getInstance().insert(this.getTargetVolume(header), object,bool);
		// Insert returns -1 for a volume error and 0 for a duplicate; any other count is success.
		switch (count) {
		case -1:
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR,
					res.getString("DNSERVER_241") + header.getTargetVolume());
			return response;
		case 0:
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT,
					res.getString("DNSERVER_405"));
			return response;
		default:
			// 反馈
			response.setReturnId(object.getId());
			response.setReturnObject(object);
			if (this.autoRefreshPool() && object.fetchMetadata().getObjectPool() != null) {
				// Extra properties are filled in before the object is put into the pool.
				object.fillExtraPropertiesAfter(getTargetVolume(header));
				object.fetchMetadata().getObjectPool()
						.putDNObject(getTargetVolume(header), object);
			}
			return response;
		}
	}
}
