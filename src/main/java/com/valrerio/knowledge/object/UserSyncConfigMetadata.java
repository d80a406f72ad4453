/*
 * Describes the UserSyncConfig table. The volume id and the object id form the primary key,
 * followed by a connection name, SQL text and three name columns. Storage goes through a new
 * UserSyncConfigStorager on each call, and no object pool is supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.UserSyncConfigStorager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户同步配置元数据
 */
class UserSyncConfigMetadata extends AbstractMetadata {
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public UserSyncConfigMetadata() {
		// The volume id key is registered before the object id and before every other field.
		this.addVolumeIdFieldAsPrimaryKey();
		// Unlike the other metadata classes here, setKeyGenerateType is not called on this id
		// before it joins primaryFields.
		DNFieldDef def = this.getObjectIdField();
		primaryFields.add(def);
		this.allFields.add(def);

		def = new DNFieldDef("connName", 2, "connName", String.class, 40);
		allFields.add(def);

		// The sql column allows up to 2500 characters, the widest field in this table.
		def = new DNFieldDef("sql", 2, "sql", String.class, 2500);
		allFields.add(def);

		def = new DNFieldDef("userName", 2, "userName", String.class, 100);
		allFields.add(def);

		def = new DNFieldDef("aliasName", 2, "aliasName", String.class, 100);
		allFields.add(def);

		def = new DNFieldDef("pwdName", 2, "pwdName", String.class, 100);
		allFields.add(def);

	}

	@Override
	public String getTableName() {
		return this.isVolumesInTheSameDatabase() ? getRelatedTablePrefix()+"UserSyncConfig" : "UserSyncConfig";
	}

	@Override
	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return UserSyncConfig.class;
	}

	@Override
	public int getIdentify() {
		return 79;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		// A new storager instance is created on every call.
		return new UserSyncConfigStorager();
	}

}
