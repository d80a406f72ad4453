/*
 * VolumeConfigMetadata describes how VolumeConfig objects are laid out in storage. The constructor
 * builds the field list, the primary key and one index once, and the getters return those same
 * lists. The table name takes the related prefix only when isVolumesInTheSameDatabase is true. No
 * object pool or storager is supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class VolumeConfigMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public VolumeConfigMetadata() {

		// Index vci_volumeid covers only the volumeId column.
		DNIndexDef indexVolumeId = new DNIndexDef("vci_volumeid");

		// The inherited object id field gets setKeyGenerateType(1) and then serves as the sole
		// primary field as well as the first entry in allFields.
		DNFieldDef def = getObjectIdField();
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		allFields.add(def);

		def = new DNFieldDef("volumeId", 2,
				"volumeId", String.class, 45);
		allFields.add(def);
		indexVolumeId.addIndexField(def);

		def = new DNFieldDef("key", 2, "key",
				String.class, 100);
		allFields.add(def);

		def = new DNFieldDef("value", 2,
				"value", String.class, 1000);
		allFields.add(def);

		def = new DNFieldDef("description", 2,
				"description", String.class, 200);
		allFields.add(def);

		indexDefs.add(indexVolumeId);
	}

	@Override
	public List getAllFields() {

		return allFields;
	}

	@Override
	public Class getDNObjectClass() {

		return VolumeConfig.class;
	}

	@Override
	public int getIdentify() {

		return 121;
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

		// With a related prefix of "p_", this gives "p_VolumeConfig" when volumes share a
		// database, and plain "VolumeConfig" otherwise.
		return this.isVolumesInTheSameDatabase() ? this
				.getRelatedTablePrefix() + "VolumeConfig" : "VolumeConfig";
	}

	@Override
	public List getIndexDefs() {

		return indexDefs;
	}

}
