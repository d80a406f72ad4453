/*
 * Group hooks that clean up user-to-group mappings. Each deleted group's MapUserGroup rows are
 * removed straight through DNServer.storageManager, keyed by groupId. Once the delete request
 * finishes, the in-memory User2Group mapping for the volume is reloaded if anything was deleted.
 * beforeCreate returns null without inspecting its arguments.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.MapUserGroup;
import com.valrerio.knowledge.pool.User2Group;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.storager.Condition;

public class GroupExtra extends BasePersonalizedOperation {
	public GroupExtra() {
	}

	public CreateDNObjectResponse beforeCreate(Header header, CreateDNObjectRequest request) {
		return null;
	}

	@Override
	public void afterDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object) {
		String groupId = object.getId();

		// This goes to the storage manager directly rather than through the service, so no
		// per-object delete hooks run for the mapping rows.
		DNServer.storageManager.delete(header.getTargetVolume(), new MapUserGroup().fetchMetadata(),
				new Condition[] { new Condition("groupId", groupId) });
	}

	public void afterDelete(Header header, DeleteDNObjectRequest request, OperationResponse response) {
		// The full reload is skipped when the delete matched nothing, for example a group id that
		// no longer exists.
		if (response.getOperateCount() > 0) {
			User2Group.getInstance().fillAll(header.getTargetVolume());// 重新加载全部用户组映射
		}
	}
}
