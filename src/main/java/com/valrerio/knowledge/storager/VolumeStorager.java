/*
 * Stores volume objects through the generic storager, and every write requires system-admin
 * privilege. A create first lets the personalized operation answer, and otherwise creates with the
 * duplicate flag off. Deletes match only volumes whose online flag is FALSE, and the storager's
 * target volume is always the system volume. A static cache keeps the metadata set for the
 * configured knowledge database type.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.IMetadata;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;

import java.util.HashMap;
import java.util.Map;

public class VolumeStorager extends DNObjectStorager {
	/**
	 * Keyed by the database type as a string, and filled lazily by getNewVolumeMetadatas.
	 */
	private static Map volumeMetadatas = new HashMap();

	public VolumeStorager() {
	}

	/**
	 * The first call for a database type caches whatever that call's iMetadata returns. Later
	 * calls return the cached array even when they pass a different iMetadata.
	 */
	public static final AbstractMetadata[] getNewVolumeMetadatas(IMetadata iMetadata) {
		String sKey = String.valueOf(Config.KNOWLEDGE_DB_TYPE);
		AbstractMetadata[] result = (AbstractMetadata[]) volumeMetadatas.get(sKey);
		if (result == null) {
			result = iMetadata.getVolumeMetadatas();
			volumeMetadatas.put(sKey, result);
		}
		return result;
	}

	public CreateDNObjectResponse create(Header header,
			CreateDNObjectRequest request, IPersonalizedOperation personOp) {
		// A non-null response from beforeCreate is returned as it is, and the base create is not
		// run.
		CreateDNObjectResponse response = personOp
				.beforeCreate(header, request);
		if (response != null) {
			return response;
		}
		// The duplicate flag is false here, whereas UserStorager sets it to true.
		request.setIgnoreDup(false);
		return super.create(header, request, personOp);
	}

	/**
	 * Restricts deletes to offline volumes, so an online volume is never matched.
	 */
	private static final Condition[] extraDeleteConds = { new Condition(
			"online", "FALSE") };

	protected Condition[] getExtraDeleteConditons(Header header,
			DeleteDNObjectRequest request) {
		return extraDeleteConds;
	}

	protected boolean needDeleteEach() {
		return true;
	}

	/**
	 * The header's own target volume is ignored here. Permission checks still read it from the
	 * header.
	 */
	protected String getTargetVolume(Header header) {
		return Const.SYSTEM_VOLUME;
	}

	protected boolean hasCreatePermission(Header header,
			CreateDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		return PrivilegeCheck.hasSysAdminPrivilege(header.getTargetVolume(),
				authInfo);
	}

	protected boolean hasDeletePermission(Header header,
			DeleteDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		return PrivilegeCheck.hasSysAdminPrivilege(header.getTargetVolume(),
				authInfo);
	}

	/**
	 * Whether or not the first extra parameter is BINDVOLUMEAUTH, the result is the system-admin
	 * check on the header's target volume.
	 */
	protected boolean hasUpdatePermission(Header header,
			UpdateDNObjectRequest request) {
		DNParameter[] dnParameterArray = request.getExtraParams();
		if ((dnParameterArray != null) && (dnParameterArray.length > 0)) {
			DNParameter dnParameter = dnParameterArray[0];
			if ("BINDVOLUMEAUTH".equals(dnParameter.getValue())) {
				return PrivilegeCheck.hasSysAdminPrivilege(header.getTargetVolume(),
						SessionPool.getInstance().findAuthInfo(header.getAuthId()));
			}
		}
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		return PrivilegeCheck.hasSysAdminPrivilege(header.getTargetVolume(),
				authInfo);
	}

	protected boolean needUpdateEach() {
		return true;
	}
}
