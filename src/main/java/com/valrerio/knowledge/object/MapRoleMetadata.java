/*
 * Defines the stored layout of MapRole: a generated object id as the only primary key, a volumeId
 * column, and the app and tenant role id columns. A single index, mr_volumeid, covers volumeId;
 * the two role id columns are not indexed. The table name gains the related table prefix when
 * volumes share one database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class MapRoleMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public MapRoleMetadata() {
		DNFieldDef fd;
		DNIndexDef index_volumeId = new DNIndexDef("mr_volumeid");

		// Only the object id goes into primaryFields, and its key generate type is set to 1.
		fd = getObjectIdField();
		fd.setKeyGenerateType(1);
		primaryFields.add(fd);
		allFields.add(fd);

		// 卷标识
		fd = new DNFieldDef("volumeId", 2, "volumeId",
				String.class, 45);
		// volumeId is added to allFields and to the mr_volumeid index. That index is registered in
		// indexDefs only after all fields are built.
		allFields.add(fd);
		index_volumeId.addIndexField(fd);

		// app角色Id
		fd = new DNFieldDef("appRoleId", 2, "appRoleId",
				String.class, 45);
		allFields.add(fd);

		// tenant角色Id
		fd = new DNFieldDef("tenantRoleId", 2,
				"tenantRoleId", String.class, 45);
		allFields.add(fd);

		this.indexDefs.add(index_volumeId);

	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return MapRole.class;
	}

	@Override
	public int getIdentify() {
		return 144;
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
		// With a related prefix "p_" the table name becomes "p_MapRole".
		String tableName = "MapRole";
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
