/*
 * Defines the stored layout of MapTenantVolume: a generated object id as the only primary key,
 * plus tenantId and volumeId columns. Each of those columns has its own single-column index, and
 * getIndexDefs returns the tenant index before the volume index. The table name gains the related
 * table prefix when volumes share one database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class MapTenantVolumeMetadata  extends AbstractMetadata{
	static ResourceBundle res=ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields=new ArrayList();
	private ArrayList primaryFields=new ArrayList();
	private ArrayList indexDefs = new ArrayList();	
	
	public MapTenantVolumeMetadata() {
		DNFieldDef fd;
		DNIndexDef index_volumeId = new DNIndexDef("mtv_volumeid");
		DNIndexDef index_tenantId = new DNIndexDef("mtv_tenantid");
		
		// The object id is the sole primary field, with key generate type 1.
		fd=getObjectIdField();
		fd.setKeyGenerateType(1);
		primaryFields.add(fd);
		allFields.add(fd);
		
		fd=new DNFieldDef("tenantId", 2,"tenantId", String.class,45);
		allFields.add(fd);
		index_tenantId.addIndexField(fd);
		
		fd=new DNFieldDef("volumeId", 2, "volumeId", String.class,45);
		allFields.add(fd);		
		index_volumeId.addIndexField(fd);
				
		this.indexDefs.add(index_tenantId);
		this.indexDefs.add(index_volumeId);
	}
	
	@Override
	public List getAllFields() {
		return allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return MapTenantVolume.class;
	}

	@Override
	public int getIdentify() {
		return 111;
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
		// A related prefix "t_" gives "t_MapTenantVolume". Without shared volumes the bare name is
		// returned.
		String tableName="MapTenantVolume";
		if(this.isVolumesInTheSameDatabase())
		{
			tableName=new StringBuilder().append(this.getRelatedTablePrefix()).append(tableName).toString();
		}
		return tableName;
	}

	@Override
	public List getIndexDefs() {
		return indexDefs;
	}

}
