/*
 * Describes how the connection-info record maps to the ConnectionInfo table: seven field
 * definitions in a fixed order, id as the only primary key, and ConnectionInfoDep as the object
 * class. It supplies no object pool and no storager.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class JavaDbConnectionInfoMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();

	private ArrayList primaryFields = new ArrayList();

	/**
	 * Builds allFields in the order id, jConnectionString, jDatabase, jType, jServer, jUser,
	 * jPassword. Only id also goes into primaryFields, and the same DNFieldDef instance sits in
	 * both lists.
	 */
	public JavaDbConnectionInfoMetadata() {
		// 记录标识
		DNFieldDef def = new DNFieldDef(
				"id", 
				2,
				"id", String.class, "id",
				BusinessDataObjectDep.class);
		def.setPrimaryField(true);
		allFields.add(def);
		primaryFields.add(def);
		def = new DNFieldDef("jConnectionString", 2,
				"jConnectionString", String.class);
		allFields.add(def);
		def = new DNFieldDef("jDatabase", 2, "jDatabase",
				String.class);
		allFields.add(def);
		def = new DNFieldDef("jType", 1,
		"jType", int.class);
		allFields.add(def);
		def = new DNFieldDef("jServer", 2, "jServer",
		String.class);
		allFields.add(def);
		def = new DNFieldDef("jUser", 2, "jUser",
		String.class);
		allFields.add(def);
		def = new DNFieldDef("jPassword", 2, "jPassword",
		String.class);
		allFields.add(def);
		
	}

	/**
	 * Fixed name with no prefix, unlike the name built in OrderByFieldMetadata.
	 */
	public String getTableName() {
		return "ConnectionInfo";
	}

	@Override
	public List getPrimaryFields() {
		// Returns the live list, so changes a caller makes alter this metadata.
		return primaryFields;
	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	public Class getDNObjectClass() {
		return ConnectionInfoDep.class;
	}

	@Override
	public int getIdentify() {
		return 9;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	public DNObjectStorager getStorager() {
		return null;
	}

}
