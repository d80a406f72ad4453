/*
 * Describes how KnowledgeStructData is stored: a column list, a primary key list and a table name.
 * The key is the object name plus subIndex, so one name can hold several rows told apart by
 * subIndex. A volume id column is put in front of the key only when the current knowledge feature
 * reports a related database. No object pool or storager is supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class KnowledgeStructDataMetadata extends AbstractMetadata {

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public KnowledgeStructDataMetadata() {	
		// This is checked once per construction. With a related database the key list has three
		// columns (volumeId, object name, subIndex); otherwise it has two.
		if (KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature()
				.isRelatedDB()) {
			// The definition returned by getVolumeIdField is changed to type code 1, length 0 and
			// int before it is used.
			DNFieldDef fd = getVolumeIdField();
			fd.setFieldType(1);
			fd.setLength(0);
			fd.setPropertyClass(int.class);
			allFields.add(fd);
			primaryFields.add(fd);
		}
		DNFieldDef fd = getObjectNameField(true);
		allFields.add(fd);
		primaryFields.add(fd);
		fd = new DNFieldDef("subIndex", 1, "subIndex",
				int.class);
		allFields.add(fd);
		// Only subIndex is flagged primary here. The name field keeps whatever flags
		// getObjectNameField(true) set.
		fd.setPrimaryField(true);//设置主键值
		primaryFields.add(fd);
		fd = new DNFieldDef("structData", 10, "structData",
				Object.class);
		allFields.add(fd);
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
	public int fetchBinaryFieldStatus() {
		return 4;
	}

	@Override
	public Class getDNObjectClass() {
		return KnowledgeStructData.class;
	}

	@Override
	public int getIdentify() {
		return 60;
	}

	@Override
	public String getTableName() {
		String tableName = "KnowledgeStructData";
		if (this.isVolumesInTheSameDatabase()) {
			tableName = new StringBuilder().append(this.getRelatedTablePrefix())
					.append(tableName).toString();
		}
		return tableName;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}

}
