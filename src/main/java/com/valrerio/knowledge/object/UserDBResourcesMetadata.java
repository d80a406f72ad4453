/*
 * Describes the storage layout of per-user database resource records. The constructor builds the
 * ordered field list once, with the object id as the only primary key. The overridden getters pass
 * those lists, the record class and the table name to the AbstractMetadata machinery.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.EachWorksStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 用户授权的数据源
 */
class UserDBResourcesMetadata  extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public UserDBResourcesMetadata() {
		// The same DNFieldDef instance goes into both primaryFields and allFields, and it is the
		// first entry of each.
		DNFieldDef def=this.getObjectIdField();
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		this.allFields.add(def);
		
		 def = new DNFieldDef("tenantId", 2, "tenantId",String.class, 45);
		allFields.add(def);

		def = new DNFieldDef("userId", 2, "userId",String.class, 45);
		allFields.add(def);

		def = new DNFieldDef("dbResId", 2,"dbResId", String.class, 45);
		allFields.add(def);
		
		def = new DNFieldDef("dbName", 2, "dbName",String.class, 100);
		allFields.add(def);
		
		def = new DNFieldDef("dbUser", 2, "dbUser", String.class, 50);
		allFields.add(def);
		
		def = new DNFieldDef("dbPwd", 2, "dbPwd",String.class, 100);
		allFields.add(def);
	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return UserDBResources.class;
	}

	@Override
	public int getIdentify() {
		return 156;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		// No object pool is supplied for this type, so getObjectPool returns null.
		return null;
	}

	@Override
	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public DNObjectStorager getStorager() {
		// A new EachWorksStorager is created on every call rather than cached.
		return new EachWorksStorager();
	}

	@Override
	public String getTableName() {
		// When volumes share one database, the related-table prefix is prepended, so a prefix
		// "v1_" gives "v1_UserDBResources"; otherwise the bare name is used.
		return this.isVolumesInTheSameDatabase()?getRelatedTablePrefix() +  "UserDBResources":"UserDBResources";
	}

}
