/*
 * Describes the ServerConfig table of settings: a generated id primary key, then key (100), value
 * (1000) and description (200). The table name gains the related table prefix when volumes share
 * one database. No indexes are declared, and no storager or pool is supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class ServerConfigMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	/**
	 * Nothing is ever added, so getIndexDefs returns an empty list.
	 */
	private ArrayList indexDefs = new ArrayList();

	public ServerConfigMetadata() {
		DNFieldDef fd = null;

		fd = getObjectIdField();
		fd.setKeyGenerateType(1); // ID，数据库生成，函数
		primaryFields.add(fd);
		allFields.add(fd);

		fd = new DNFieldDef("key", 2, "key",
				String.class, 100);
		allFields.add(fd);

		fd = new DNFieldDef("value", 2, "value",
				String.class, 1000);
		allFields.add(fd);

		fd = new DNFieldDef("description",2,"description",String.class,200);
		allFields.add(fd);
	}

	@Override
	public String getTableName() {
		// Example: a prefix "v1_" yields "v1_ServerConfig" when volumes share a database.
		return this.isVolumesInTheSameDatabase() ? this
				.getRelatedTablePrefix() + "ServerConfig" : "ServerConfig";
	}

	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public DNObjectStorager getStorager() {
		// Returns null, so callers must cope with no storager for this type.
		return null;
	}

	public Class getDNObjectClass() {
		return com.valrerio.knowledge.object.ServerConfig.class;
	}

	public int getIdentify() {
		return 152;
	}

	public java.util.List getAllFields() {
		return allFields;
	}

	public com.valrerio.knowledge.pool.IDNObjectPool getObjectPool() {
		return null;
	}

	public List getIndexDefs() {
		return this.indexDefs;
	}
}
