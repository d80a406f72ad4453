/*
 * Describes how KnowledgeRelation maps to the KnowledgeRelation table. The volume id key is
 * registered through the base class, and the object id is the only local primary field. Columns
 * follow for the left and right names (100 characters each) and their int types. The identifier is
 * 80, with no pool or storager.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class KnowledgeRelationMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();

	private ArrayList primaryFields = new ArrayList();

	public KnowledgeRelationMetadata() {
		super();
		super.addVolumeIdFieldAsPrimaryKey();
		// Only the object id is added ahead of the relation columns; no object name column is
		// declared for this table.
		DNFieldDef field = this.getObjectIdField();
		primaryFields.add(field);
		allFields.add(field);


		field = new DNFieldDef("leftKnowledgeName",
				2, "leftKnowledgeName",
				String.class, 100);
		allFields.add(field);

		field = new DNFieldDef("leftKnowledgeType", 1, "leftKnowledgeType", int.class);
		allFields.add(field);
		
		field = new DNFieldDef("rightKnowledgeName",
				2, "rightKnowledgeName",
				String.class, 100);
		allFields.add(field);

		field = new DNFieldDef("rightKnowledgeType", 1, "rightKnowledgeType", int.class);
		allFields.add(field);
	}

	@Override
	public String getTableName() {
		// The prefix is added only when volumes share a database; otherwise the name is plain
		// "KnowledgeRelation".
		String tablePrefix = "";
		if (isVolumesInTheSameDatabase()) {
			tablePrefix = this.getRelatedTablePrefix();
		}
		return tablePrefix + "KnowledgeRelation";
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
		return KnowledgeRelation.class;
	}

	@Override
	public int getIdentify() {
		return 80;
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
