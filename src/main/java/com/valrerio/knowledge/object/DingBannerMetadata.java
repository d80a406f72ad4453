/*
 * Defines how DingBanner is stored: the column list, the primary key and one index on tenantId.
 * The constructor builds these once, and every call returns the same list objects. The table name
 * gets the related-table prefix only when volumes share one database. Storage goes through a new
 * EachWorksStorager on each call, and there is no object pool.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.EachWorksStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class DingBannerMetadata extends AbstractMetadata {

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = null;
	
	public DingBannerMetadata(){
		DNIndexDef indexTenantId = new DNIndexDef("db_tenantid");
		DNFieldDef def = null;		
		// 对象ID
		def=getObjectIdField();
		// Key generate type 1 is set on the id definition before it is added, so the primary key
		// list and the column list hold the same configured object.
		def.setKeyGenerateType(1);
		primaryFields.add(def);
		allFields.add(def);
		
		//租户ID
		def = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
		allFields.add(def);
		// The tenantId definition is also the only field of the db_tenantid index.
		indexTenantId.addIndexField(def);
				
		// 别名
		def=new DNFieldDef("alias", 2, "alias", String.class, 200);
		allFields.add(def);
		
		// 名称(banner标题)
		def=getObjectNameField();
		allFields.add(def);
		
		// banner图图片ID
		def=new DNFieldDef("imgId", 2, "imgId", String.class, 45);
		allFields.add(def);
		
		// 所属Ding ID
		def = new DNFieldDef("dingId", 2, "dingId", String.class, 50);
		// Holds the id of the owning Ding, at 50 characters, wider than the 45 used for the other
		// ids in this table.
		allFields.add(def);
		
		// 链接URL
		def = new DNFieldDef("linkURL", 2, "linkURL", String.class, 200);
		allFields.add(def);
		
		//index 轮播图index
		def = new DNFieldDef("index", 1, "index", int.class);
		allFields.add(def);
		
		indexDefs=new ArrayList();
		indexDefs.add(indexTenantId);		
	}

	@Override
	public String getTableName() {
		// With separate databases the name is plain DingBanner; otherwise the related-table prefix
		// is put in front of it.
		return !isVolumesInTheSameDatabase()?"DingBanner":getRelatedTablePrefix()+ "DingBanner";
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
		return DingBanner.class;
	}
	
	@Override
	public int getIdentify() {
		// 153 identifies this type; Ding uses 154.
		return 153;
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
