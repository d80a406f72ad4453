/*
 * Describes how KnowledgeRemark maps to the KnowledgeRemark table. The volume id key comes from
 * the base class, and the object id is the only local primary field. The columns are then name,
 * remarkType, subobjectName (100) and remark (500). The identifier is 81, and unlike the other
 * metadata shown with a null storager, this one returns a plain DNObjectStorager.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class KnowledgeRemarkMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();

	private ArrayList primaryFields = new ArrayList();

	public KnowledgeRemarkMetadata() {
		super();
		super.addVolumeIdFieldAsPrimaryKey();
		// The object id is added to both lists, so it is the local primary key.
		DNFieldDef field = this.getObjectIdField();
		primaryFields.add(field);
		allFields.add(field);

		field = this.getObjectNameField();
		allFields.add(field);

		field = new DNFieldDef("remarkType",
				1, "remarkType", int.class);
		allFields.add(field);

		field = new DNFieldDef("subobjectName",
				2, "subobjectName",
				String.class, 100);
		allFields.add(field);

		// Remarks are limited to 500 characters, matching the length of the group description
		// column.
		field = new DNFieldDef("remark", 2, "remark", String.class, 500);
		allFields.add(field);
	}

	@Override
	public String getTableName() {
		String tablePrefix = "";
		if (isVolumesInTheSameDatabase()) {
			tablePrefix = this.getRelatedTablePrefix();
		}
		return tablePrefix + "KnowledgeRemark";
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
		return KnowledgeRemark.class;
	}

	@Override
	public int getIdentify() {
		return 81;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		// A new storager is created on each call rather than returning null, so remarks go through
		// the generic DNObjectStorager.
		return new DNObjectStorager();
	}

}
