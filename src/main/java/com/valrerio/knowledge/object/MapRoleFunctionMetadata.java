/*
 * Defines the stored layout of MapRoleFunction. A generated object id is the only primary key,
 * followed by volume, role, function and apply type columns. Two indexes are declared, one on
 * roleId alone and one on functionId followed by applyType, and getIndexDefs returns them in that
 * order. The table name gains the related table prefix when volumes share one database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class MapRoleFunctionMetadata extends AbstractMetadata {
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public MapRoleFunctionMetadata() {
		DNFieldDef fd;
		DNIndexDef index_functionId= new DNIndexDef("mrf_functionid");
		DNIndexDef index_roleId=new DNIndexDef("mrf_roleid");

		fd = getObjectIdField();
		fd.setKeyGenerateType(1);
		primaryFields.add(fd);
		allFields.add(fd);

		// 卷标识
		fd = new DNFieldDef("volumeId", 2, "volumeId",
				String.class, 45);
		allFields.add(fd);

		// 角色Id
		fd = new DNFieldDef("roleId", 2, "roleId",
				String.class, 45);
		allFields.add(fd);
		index_roleId.addIndexField(fd);

		// 功能Id
		fd = new DNFieldDef("functionId", 2, "functionId",
				String.class, 45);
		allFields.add(fd);
		index_functionId.addIndexField(fd);

		// 类型
		fd = new DNFieldDef("applyType", 1, "applyType",
				int.class);
		allFields.add(fd);
		index_functionId.addIndexField(fd);

		this.indexDefs.add(index_roleId);
		this.indexDefs.add(index_functionId);

	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return MapRoleFunction.class;
	}

	@Override
	public int getIdentify() {
		return 142;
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
		String tableName = "MapRoleFunction";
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
