/*
 * Column layout for Creator: a generated id as the only primary key, then name, alias, userId,
 * company, addr and phone, with one index, c_userid, over userId. No volumeId is added, so the
 * table has none even in related-DB mode.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * <b>
 * 建立者
 * <b>
 * 
 * 
 */
class CreatorMetadata extends AbstractMetadata {		
	
	/**
	 * Loaded when the class initialises; ResourceBundle.getBundle throws MissingResourceException
	 * if the bundle is absent, so the class would then fail to initialise.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
		
	private ArrayList allFields = new ArrayList();
	
	private ArrayList primaryFields = new ArrayList();
	
	private ArrayList indexDefs = new ArrayList();
	
	public CreatorMetadata() {
		/** 创建一个索引 */
		DNIndexDef createrUserIdIdx = new DNIndexDef("c_userid");
		
		DNFieldDef fieldDef = AbstractMetadata.getObjectIdField();

		/** 设置关键字生成策略 */
		fieldDef.setKeyGenerateType(1);
		
		primaryFields.add(fieldDef);
		allFields.add(fieldDef);
		
		// name
		fieldDef = AbstractMetadata.getObjectNameField();
		allFields.add(fieldDef);
		
		// 别名
		fieldDef = new DNFieldDef("alias", 2, "alias", String.class, 200);
		allFields.add(fieldDef);
		
		// userid
		fieldDef = new DNFieldDef("userId", 2, "userId", String.class, 45);
		allFields.add(fieldDef);
		
		/** 将userId字段添加到索引中 */
		createrUserIdIdx.addIndexField(fieldDef);
		
		// company
		fieldDef = new DNFieldDef("company", 2, "company", String.class, 100);
		allFields.add(fieldDef);
		
		// addr
		fieldDef = new DNFieldDef("addr", 2, "addr", String.class, 200);
		allFields.add(fieldDef);
		
		// phone
		fieldDef = new DNFieldDef("phone", 2, "phone", String.class, 100);
		allFields.add(fieldDef);
		
		/** 添加索引 */
		indexDefs.add(createrUserIdIdx);
	}

	public String getTableName() {
		if (this.isVolumesInTheSameDatabase()) {
			return AbstractMetadata.getRelatedTablePrefix() + "Creator";
		} else {
			return "Creator";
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
		return Creator.class;
	}

	public int getIdentify() {
		return 100;
	}

	public IDNObjectPool getObjectPool() {
		return null;
	}

	public DNObjectStorager getStorager() {
		return null;
	}
	
}
