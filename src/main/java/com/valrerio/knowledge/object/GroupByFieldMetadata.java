/*
 * Describes storage for a group-by field: the volume id and object id as the primary key, then
 * name, query id, table name, field name and index. The lists are built once in the constructor
 * and returned as they are. GroupByFieldDep is the class it maps.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class GroupByFieldMetadata extends AbstractMetadata
{
	static ResourceBundle res =ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	private ArrayList allFields;
	private ArrayList primaryFields;
	
	public GroupByFieldMetadata()
	{
		allFields=new ArrayList();
		primaryFields = new ArrayList();
		
		addVolumeIdFieldAsPrimaryKey();
		// #id是主关键字
        DNFieldDef def = getObjectIdField();
        primaryFields.add(def);
        allFields.add(def);
        
        // #name
		def = getObjectNameField();
		allFields.add(def);
		
		// Unlike the other definitions, this one also passes "id" and QueryInfoDep.class.
		def = new DNFieldDef("queryId",2, "queryId", String.class,"id",QueryInfoDep.class);
		allFields.add(def);
		
		def = new DNFieldDef("tableName",2,"tableName",String.class);
		allFields.add(def);
		
		def = new DNFieldDef("fieldName",2,"fieldName",String.class);
		allFields.add(def);
		
		// Uses Integer.TYPE, so the field is the primitive int.
		def = new DNFieldDef("index",1,"index",Integer.TYPE);
		allFields.add(def);
	}	
	
	public String getTableName()
	{
		// The prefix is added only when volumes share one database.
		if(isVolumesInTheSameDatabase())
			return getRelatedTablePrefix()+"GroupByField";
		else
			return "GroupByField";		
	}
	
	public List getPrimaryFields()
	{
		return this.primaryFields;
	}

    public List getAllFields()
    {
        return this.allFields;
    }
	
	public Class getDNObjectClass()
	{		
		return GroupByFieldDep.class;		
	}
	
	public int getIdentify()
	{
		return 18;
	}
	
	public IDNObjectPool getObjectPool()
	{
		return null;
	}
	
	public DNObjectStorager getStorager()
	{
		return null;
	}
}
