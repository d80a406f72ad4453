/*
 * Defines the stored layout of MapRoleVolume: a generated object id as the only primary key, plus
 * roleId and volumeId columns. Each of those two columns gets its own index, mrv_roleid and
 * mrv_volumeid, and getIndexDefs returns the volume index first. The table name gains the related
 * table prefix when volumes share one database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class MapRoleVolumeMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public MapRoleVolumeMetadata() {
		DNFieldDef fd;
		// Both indexes are created before the fields so each column can be attached to its index
		// right after it is defined.
		DNIndexDef index_volumeId = new DNIndexDef("mrv_volumeid");
		DNIndexDef index_roleId = new DNIndexDef("mrv_roleid");

		fd = getObjectIdField();
		fd.setKeyGenerateType(1);
		primaryFields.add(fd);
		allFields.add(fd);

		// 角色Id
		fd = new DNFieldDef("roleId", 2, "roleId",
				String.class, 45);
		allFields.add(fd);
		index_roleId.addIndexField(fd);

		// 卷标识
		fd = new DNFieldDef("volumeId", 2, "volumeId",
				String.class, 45);
		allFields.add(fd);
		index_volumeId.addIndexField(fd);

		this.indexDefs.add(index_volumeId);
		this.indexDefs.add(index_roleId);
	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return MapRoleVolume.class;
	}

	@Override
	public int getIdentify() {
		// This is the fixed identifier for this metadata. It differs from the 142 and 144 returned
		// by the neighbouring role mapping metadata.
		return 143;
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
		String tableName = "MapRoleVolume";
		if (this.isVolumesInTheSameDatabase()) {
			tableName = new StringBuilder()
					.append(this.getRelatedTablePrefix()).append(tableName)
					.toString();
		}
		return tableName;
	}

	@Override
	public List getIndexDefs() {
		return indexDefs;
	}

}
