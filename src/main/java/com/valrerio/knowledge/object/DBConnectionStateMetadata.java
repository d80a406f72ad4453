/*
 * Column layout for DBConnectionState with a four-part primary key, in order volumeId, connType,
 * connName and checkTime; alias and the two counts are not keys. Each check of a pool therefore
 * adds a row rather than replacing the previous one.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>对象属性字段的定义<b>
 * 
 */
class DBConnectionStateMetadata extends AbstractMetadata {

	private ArrayList allFields = new ArrayList();
	
	private ArrayList primaryFields = new ArrayList();
	
	public DBConnectionStateMetadata() {		
		// Taken straight from getVolumeIdField rather than through addVolumeIdFieldAsPrimaryKey,
		// so volumeId is a key column whatever the related-DB flag is.
		DNFieldDef fieldDef = AbstractMetadata.getVolumeIdField();
		
		/** 加入主键列表 */
		primaryFields.add(fieldDef);
		
		/** 加入字段列表 */
		allFields.add(fieldDef);
		
		// connType
		fieldDef = new DNFieldDef("connType", 1,
				"connType", int.class);
		fieldDef.setPrimaryField(true);
		primaryFields.add(fieldDef);
		allFields.add(fieldDef);
		
		// connName
		fieldDef = new DNFieldDef("connName", 2,
				"connName", String.class, 100);
		fieldDef.setPrimaryField(true);
		primaryFields.add(fieldDef);
		allFields.add(fieldDef);
		
		// connAlias
		fieldDef = new DNFieldDef("connAlias", 2,
				"connAlias", String.class, 200);
		allFields.add(fieldDef);
		
		// busyConnCount
		fieldDef = new DNFieldDef("busyConnCount", 1,
				"busyConnCount", int.class);
		allFields.add(fieldDef);
		
		// freeConnCount
		fieldDef = new DNFieldDef("freeConnCount", 1,
				"freeConnCount", int.class);
		allFields.add(fieldDef);
		
		// checkTime
		fieldDef = new DNFieldDef("checkTime", 4,
				"checkTime", long.class);
		// With checkTime in the key, two snapshots of the same pool in the same volume are
		// distinct rows only when their check times differ.
		fieldDef.setPrimaryField(true);
		primaryFields.add(fieldDef);
		allFields.add(fieldDef);
	}
	
	public String getTableName() {
		if (this.isVolumesInTheSameDatabase()) {
			return AbstractMetadata.getRelatedTablePrefix() + "DBConnectionState";
		} else {
			return "DBConnectionState";
		}
	}
	
	public List getPrimaryFields() {
		return primaryFields;
	}

	
	public List getAllFields() {
		return allFields;
	}

	
	public Class getDNObjectClass() {
		return DBConnectionState.class;
	}

	
	public int getIdentify() {
		return 76;
	}

	
	public IDNObjectPool getObjectPool() {
		return null;
	}
	
	public DNObjectStorager getStorager() {
		return null;
	}
}
