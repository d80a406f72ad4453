/*
 * Defines how Ding is stored: id as the primary key, columns for tenantId, agentId, shortName and
 * fullName, and one index named ding_tenantid. The constructor builds these lists once, and each
 * call returns the same objects. Storage uses a new EachWorksStorager on every call, and there is
 * no object pool.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.EachWorksStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class DingMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = null;
	
	public DingMetadata(){
		DNIndexDef indexTenantId = new DNIndexDef("ding_tenantid");
		DNFieldDef def = null;		
		// 对象ID
		def=getObjectIdField();
		// Sets key generate type 1 on the id definition, as DingBannerMetadata does.
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		allFields.add(def);
		
		//租户ID
		def = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
		allFields.add(def);
		// tenantId is the only field of the ding_tenantid index.
		indexTenantId.addIndexField(def);
		
		// agentId
		def = new DNFieldDef("agentId", 2, "agentId", String.class, 50);
		allFields.add(def);
		
		// 简称
		def = new DNFieldDef("shortName", 2, "shortName", String.class, 100);
		allFields.add(def);
		
		// 全名
		def = new DNFieldDef("fullName", 2, "fullName", String.class, 200);
		allFields.add(def);

		
		indexDefs=new ArrayList();
		indexDefs.add(indexTenantId);
		
	}

	@Override
	public String getTableName() {
		// With separate databases the table is plain Ding; when volumes share one database the
		// related-table prefix is put in front.
		return !isVolumesInTheSameDatabase()?"Ding":getRelatedTablePrefix()+ "Ding";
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
		return Ding.class;
	}
	
	@Override
	public int getIdentify() {
		// Identifier 154, one above DingBanner's 153.
		return 154;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return null;
	}

	@Override
	public DNObjectStorager getStorager() {
		return new EachWorksStorager();
	}

	@Override
	public List getIndexDefs() {
		return indexDefs;
	}
	
}
