/*
 * Describes how user-to-role link records are stored. The object id is the sole primary field, and
 * userId and roleId are columns, each with a single-column index of its own. All lists are filled
 * once in the constructor and returned as they are by the getters.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 用户与角色关系
 */
class MapUserRoleMetadata extends AbstractMetadata {
	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res"); 
	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();
	
	public MapUserRoleMetadata(){
		DNFieldDef field=null;
		// Both indexes are created first and filled as each field is built, so each index holds
		// the same field object that is stored in allFields.
		DNIndexDef index1 = new DNIndexDef("mur_roleid");
		DNIndexDef index2 = new DNIndexDef("mur_userid");
		
		field=this.getObjectIdField();
		field.setKeyGenerateType(1);
		primaryFields.add(field);
		allFields.add(field);
				 
		field=new DNFieldDef("userId", 2,"userId",String.class,45);
		allFields.add(field);
		index2.addIndexField(field);

		field=new DNFieldDef("roleId", 2,"roleId",String.class,45);
		allFields.add(field);
		index1.addIndexField(field);

		// The userId index (mur_userid) is listed before the roleId index, the reverse of the
		// order in which they were created.
		indexDefs.add(index2);
		indexDefs.add(index1);
	}
	
	@Override
	public List getAllFields() {
		return this.allFields;
	}

	@Override
	public Class getDNObjectClass() {
		return MapUserRole.class;
	}

	@Override
	public int getIdentify() {
		return 131;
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
		// With a shared database the prefix is prepended, for example t1_MapUserRole; otherwise
		// the bare name is used.
		return this.isVolumesInTheSameDatabase()?this.getRelatedTablePrefix() + "MapUserRole":"MapUserRole";
	}
	
	@Override
	public List getIndexDefs() {
		return this.indexDefs;
	} 
}
