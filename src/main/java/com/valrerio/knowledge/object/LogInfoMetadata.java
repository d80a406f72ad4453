/*
 * Defines the stored layout of LogInfo records. A single generated object id is the primary key,
 * followed by tenant, volume, user, client, time, type, status and description columns. Two
 * single-column indexes, one on tenantId and one on volumeId, are built alongside the fields and
 * returned by getIndexDefs. The table name gains the related table prefix when volumes share one
 * database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class LogInfoMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public LogInfoMetadata() {

		DNFieldDef fd;
		// The index objects are created up front so each column can be attached as soon as it is
		// defined. They only take effect once they are added to indexDefs at the end of the
		// constructor.
		DNIndexDef index_tenantId = new DNIndexDef("li_tenantid");
		DNIndexDef index_volumeId = new DNIndexDef("li_volumeid");
		
		fd = getObjectIdField();
		// The object id is the only entry in primaryFields, and its key generate type is set to 1.
		fd.setKeyGenerateType(1);
		primaryFields.add(fd);
		allFields.add(fd);

		fd = new DNFieldDef("tenantId", 2,
				"tenantId", String.class,45);
		allFields.add(fd);
		index_tenantId.addIndexField(fd);

		fd = new DNFieldDef("volumeId", 2,"volumeId",
				String.class,45);
		allFields.add(fd);
		index_volumeId.addIndexField(fd);
		
		fd = new DNFieldDef("userId", 2,"userId", String.class,
				45);
		allFields.add(fd);

		fd = new DNFieldDef("userAlias", 2,"userAlias",
				String.class, 40);
		allFields.add(fd);

		fd = new DNFieldDef("clientType", 1,"clientType", int.class);
		allFields.add(fd);

		fd = new DNFieldDef("clientVersion", 2,"clientVersion",
				String.class,40);
		allFields.add(fd);

		fd = new DNFieldDef("clientHostName", 2,"clientHostName",
				String.class,100);
		allFields.add(fd);

		fd = new DNFieldDef("clientIp", 2, "clientIp",
				String.class,40);
		allFields.add(fd);

		fd = new DNFieldDef("opTime", 4, "opTime",
				long.class);
		allFields.add(fd);

		fd = new DNFieldDef("logType", 1,"logType", int.class);
		allFields.add(fd);

		fd = new DNFieldDef("opStatus", 1, "opStatus", int.class);
		allFields.add(fd);

		fd = new DNFieldDef("desc", 2, "desc",String.class,500);
		allFields.add(fd);
		
		// indexDefs lists the volumeId index before the tenantId index, the reverse of the order
		// in which the fields were defined.
		this.indexDefs.add(index_volumeId);
		this.indexDefs.add(index_tenantId);

	}

	@Override
	public Class getDNObjectClass() {
		return LogInfo.class;
	}

	@Override
	public int getIdentify() {
		return 82;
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
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		return null;
	}

	@Override
	public String getTableName() {
		String tableName = "LogInfo";
		if (this.isVolumesInTheSameDatabase()) {
			tableName = new StringBuilder().append(this.getRelatedTablePrefix())
					.append(tableName).toString();
		}
		return tableName;
	}

	@Override
	public List getIndexDefs() {
		return indexDefs;
	}

}
