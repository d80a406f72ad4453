/*
 * Declares how OrderByFieldDep maps to the OrderByField table: a volume id key, the object id key,
 * the object name, then six fields whose names match OrderByFieldDep properties. queryId is
 * declared with "id" and QueryInfoDep.class as extra arguments. The table name gains a prefix when
 * volumes share one database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class OrderByFieldMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();

	private ArrayList primaryFields = new ArrayList();

	public OrderByFieldMetadata() {
		// Called before this class adds its own fields. The object id then goes into both lists,
		// and the name field into allFields only.
		addVolumeIdFieldAsPrimaryKey();
		DNFieldDef def=this.getObjectIdField();
		primaryFields.add(def);
		allFields.add(def);
		//name field
		def=this.getObjectNameField();
		allFields.add(def);
		
		
		def = new DNFieldDef("queryId", 2,
				"queryId", String.class,"id",QueryInfoDep.class);
		allFields.add(def);
		// 表名称
		def = new DNFieldDef(
				"tableName", 
				2,
				"tableName", String.class
				);
		allFields.add(def);
		//字段名称
		def = new DNFieldDef(
				"fieldName", 
				2,
				"fieldName", String.class
				);
		allFields.add(def);
		// 字段显示名称
		def = new DNFieldDef(
				"displayName", 
				2,
				"displayName", String.class
				);
		allFields.add(def);
		// 排序类型
		def = new DNFieldDef(
				"sortType", 
				1,
				"sortType", int.class
				);
		allFields.add(def);
		// 顺序号
		def = new DNFieldDef(
				"index", 
				1,
				"index", int.class
				);
		allFields.add(def);
	}

	public String getTableName() {
		// When isVolumesInTheSameDatabase is true, the name is getRelatedTablePrefix() plus
		// OrderByField, so a prefix of v1_ gives v1_OrderByField; otherwise the plain name is
		// used.
		return isVolumesInTheSameDatabase() ? 
				getRelatedTablePrefix() + "OrderByField"
				: "OrderByField";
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
		return OrderByFieldDep.class;
	}

	@Override
	public int getIdentify() {
		return 17;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	public DNObjectStorager getStorager() {
		return null;
	}
}
