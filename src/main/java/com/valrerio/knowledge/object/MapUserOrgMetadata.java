/*
 * Describes how user-to-department link records are stored. The constructor builds the column list
 * once, and the getters hand that list, the target class, a fixed identifier and the table name to
 * the base metadata machinery.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 用户与部门关系
 */
class MapUserOrgMetadata extends AbstractMetadata {
	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res"); 
	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	
	public MapUserOrgMetadata(){
		DNFieldDef field=null;
		
		field=this.getObjectIdField();
		// The id field comes from the base class and is set to key generate type 1 before it
		// becomes the only entry in this class's primary field list.
		field.setKeyGenerateType(1);
		primaryFields.add(field);
		allFields.add(field);
				
		field=new DNFieldDef("tenantId", 2,"tenantId",String.class,45);
		allFields.add(field);
		
		field=new DNFieldDef("year", 1,"year",int.class);
		allFields.add(field);
		
		field=new DNFieldDef("userId", 2,"userId",String.class,45);
		allFields.add(field);
		
		field=new DNFieldDef("orgName", 2,"orgName",String.class,50);
		allFields.add(field);
	}
	
	@Override
	public List getAllFields() {
		return this.allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return MapUserOrg.class;
	}

	@Override
	public int getIdentify() {
		return 134;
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
		// When volumes share one database the related-table prefix is prepended, so a prefix of
		// t1_ gives t1_MapUserOrg; otherwise the bare name MapUserOrg is used.
		return this.isVolumesInTheSameDatabase()?this.getRelatedTablePrefix() + "MapUserOrg":"MapUserOrg";
	}
}
