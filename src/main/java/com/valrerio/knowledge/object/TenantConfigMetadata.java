/*
 * Describes the storage layout of TenantConfig objects: an objectId primary key plus tenantId,
 * key, value and description columns, with a tci_tenantid index over tenantId. The constructor
 * builds the lists once and the getters return them directly. Neither an object pool nor a
 * storager is supplied, as both getters return null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class TenantConfigMetadata extends AbstractMetadata
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public TenantConfigMetadata()
	{
		DNIndexDef indexTenantId = new DNIndexDef("tci_tenantid");
		
		// The inherited objectId field is both the only primary key and the first column.
		DNFieldDef def = this.getObjectIdField();
		def.setKeyGenerateType(1);
		this.primaryFields.add(def);
		this.allFields.add(def);
		
		//所属租户
		def = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
		this.allFields.add(def);
		indexTenantId.addIndexField(def);
		
		//键名
		def = new DNFieldDef("key", 2, "key", String.class, 100);
		this.allFields.add(def);
		
		//值
		def = new DNFieldDef("value", 2, "value", String.class, 1000);
		this.allFields.add(def);
		
		//说明
		def = new DNFieldDef("description", 2, "description", String.class, 200);
		this.allFields.add(def);
		
		this.indexDefs.add(indexTenantId);
	}
	
	public List getAllFields() 
	{
		return allFields;
	}

	public Class getDNObjectClass() 
	{
		return TenantConfig.class;
	}

	public int getIdentify() 
	{
		return 114;
	}
	
	public IDNObjectPool getObjectPool() 
	{
		return null;
	}

	public List getPrimaryFields() 
	{
		return primaryFields;
	}

	public DNObjectStorager getStorager() 
	{
		return null;
	}

	public String getTableName() 
	{
		// When volumes share one database the related prefix goes in front, so a prefix of "x_"
		// gives "x_TenantConfig"; otherwise the plain name is used.
		return this.isVolumesInTheSameDatabase() ? (this.getRelatedTablePrefix() + "TenantConfig") : "TenantConfig";
	}
	
	@Override
	public List getIndexDefs()
	{
		return this.indexDefs;
	}
}
