/*
 * Describes how user-to-supervisor links are stored. It uses the same layout as the
 * user-to-department metadata, with supervisorId in place of orgName and the object id as the only
 * primary field. It defines no index definitions of its own.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class MapUserSupervisorMetadata extends AbstractMetadata{
	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res"); 
	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	
	public MapUserSupervisorMetadata(){
		DNFieldDef field=null;
		
		field=this.getObjectIdField();
		// The inherited id field is set to key generate type 1 before it is listed as the primary
		// field.
		field.setKeyGenerateType(1);
		primaryFields.add(field);
		allFields.add(field);
				
		field=new DNFieldDef("tenantId", 2,"tenantId",String.class,45);
		allFields.add(field);
		
		field=new DNFieldDef("year", 1,"year",int.class);
		allFields.add(field);
		
		field=new DNFieldDef("userId", 2,"userId",String.class,45);
		allFields.add(field);
		
		field=new DNFieldDef("supervisorId", 2,"supervisorId",String.class,45);
		allFields.add(field);
	}
	
	@Override
	public List getAllFields() {
		return this.allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return MapUserSupervisor.class;
	}

	@Override
	public int getIdentify() {
		// Each metadata class here returns a different constant, and this one returns 135.
		return 135;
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
		// The related-table prefix is added only when volumes share one database, for example
		// t1_MapUserSupervisor.
		return this.isVolumesInTheSameDatabase()?this.getRelatedTablePrefix() + "MapUserSupervisor":"MapUserSupervisor";
	}

}
