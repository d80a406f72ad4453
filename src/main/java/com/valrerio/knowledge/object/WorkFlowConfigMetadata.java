/*
 * WorkFlowConfigMetadata describes how WorkFlowConfig records are laid out in storage. The
 * constructor builds the id primary key, the tenantId, workFlowKey, taskName, configJson and
 * description columns, and an index on tenantId once. The getters return those same lists. No pool
 * or storager is supplied, and the table name takes the related prefix only when volumes share a
 * database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class WorkFlowConfigMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public WorkFlowConfigMetadata() {

		// Index wfc_tenantid covers only the tenantId column.
		DNIndexDef indexTenantId = new DNIndexDef("wfc_tenantid");

		// The inherited object id field gets setKeyGenerateType(1) and is both the sole primary
		// field and the first column.
		DNFieldDef def = getObjectIdField();
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		allFields.add(def);

		def = new DNFieldDef("tenantId", 2,
				"tenantId", String.class, 45);
		allFields.add(def);
		indexTenantId.addIndexField(def);

		def = new DNFieldDef("workFlowKey", 2,
				"workFlowKey", String.class, 200);
		allFields.add(def);

		def = new DNFieldDef("taskName", 2,
				"taskName", String.class, 200);
		allFields.add(def);

		def = new DNFieldDef("configJson", 2,
				"configJson", String.class, 1000);
		allFields.add(def);

		def = new DNFieldDef("description", 2,
				"description", String.class, 200);
		allFields.add(def);

		indexDefs.add(indexTenantId);
	}

	@Override
	public List getAllFields() {

		return allFields;
	}

	@Override
	public Class getDNObjectClass() {

		return WorkFlowConfig.class;
	}

	@Override
	public int getIdentify() {

		return 113;
	}

	@Override
	public IDNObjectPool getObjectPool() {

		return null;
	}

	@Override
	public List getPrimaryFields() {

		return primaryFields;
	}

	@Override
	public DNObjectStorager getStorager() {

		return null;
	}

	@Override
	public String getTableName() {

		// Gives prefix plus "WorkFlowConfig" when isVolumesInTheSameDatabase is true, and
		// "WorkFlowConfig" otherwise.
		return this.isVolumesInTheSameDatabase() ? this
				.getRelatedTablePrefix() + "WorkFlowConfig" : "WorkFlowConfig";
	}

	@Override
	public List getIndexDefs() {

		return indexDefs;
	}

}
