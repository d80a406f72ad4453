/*
 * Column layout that links a creator to a volume: a generated id as the only primary key, a plain
 * volumeId column indexed by cvi_volumeid, and dbAddr, dbUser and dbPwd string columns.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * <b>
 * 创建者与其文件柜的关联信息
 * <b>
 * 
 * 
 */
class CreatorVolumeInfoMetadata extends AbstractMetadata {		
	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
		
	private ArrayList allFields = new ArrayList();
	
	private ArrayList primaryFields = new ArrayList();
	
	private ArrayList indexDefs = new ArrayList();
	
	public CreatorVolumeInfoMetadata() {
		/** 创建一个索引 */
		DNIndexDef createrVolumeIdIdx = new DNIndexDef("cvi_volumeid");
		
		DNFieldDef fieldDef = AbstractMetadata.getObjectIdField();

		/** 设置关键字生成策略 */
		fieldDef.setKeyGenerateType(1);
		
		primaryFields.add(fieldDef);
		allFields.add(fieldDef);
		
		// volumeid
		fieldDef = new DNFieldDef("volumeId", 2, "volumeId", String.class, 45);
		allFields.add(fieldDef);
		
		/** 将volumeId字段添加到索引中 */
		createrVolumeIdIdx.addIndexField(fieldDef);
		
		// dbAddr
		fieldDef = new DNFieldDef("dbAddr", 2, "dbAddr", String.class, 45);
		allFields.add(fieldDef);
		
		// dbUser
		fieldDef = new DNFieldDef("dbUser", 2, "dbUser", String.class, 45);
		allFields.add(fieldDef);
		
		// dbPwd
		fieldDef = new DNFieldDef("dbPwd", 2, "dbPwd", String.class, 45);
		allFields.add(fieldDef);
		
		/** 添加索引 */
		indexDefs.add(createrVolumeIdIdx);
	}

	/**
	 * Prefixed name only in related-DB mode; getOriginalTableName strips the prefix again.
	 */
	public String getTableName() {
		if (this.isVolumesInTheSameDatabase()) {
			return AbstractMetadata.getRelatedTablePrefix() + "CreatorVolumeInfo";
		} else {
			return "CreatorVolumeInfo";
		}
	}

	public List getPrimaryFields() {
		return primaryFields;
	}

	public List getAllFields() {
		return allFields;
	}

	/**
	 * <b>获取索引</b>
	 */
	public List getIndexDefs() {
		return indexDefs;
	}

	public Class getDNObjectClass() {
		return CreatorVolumeInfo.class;
	}

	public int getIdentify() {
		return 120;
	}

	public IDNObjectPool getObjectPool() {
		return null;
	}

	public DNObjectStorager getStorager() {
		return null;
	}
	
}
