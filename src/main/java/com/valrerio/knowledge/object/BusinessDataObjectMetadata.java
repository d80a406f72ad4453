/*
 * Describes how BusinessDataObjectDep maps to storage: a primary key made of the volume id plus
 * the object id, and the list of every stored field in a fixed order. The constructor builds both
 * lists once, and the getters hand back those same lists. The table name gains a prefix when
 * volumes share one database.
 */
package com.valrerio.knowledge.object;

import com.valrerio.bdo.QueryInfo;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class BusinessDataObjectMetadata extends AbstractMetadata
{
	private ArrayList allFields;
	private ArrayList primaryFields;
	
	public BusinessDataObjectMetadata()
	{
		allFields=new ArrayList();
		primaryFields = new ArrayList();
		
		// Runs before the id is added, so the volume id key is set up first.
		addVolumeIdFieldAsPrimaryKey();
		// #id是主关键字
        DNFieldDef def = getObjectIdField();
        // The id goes into both lists because it is the key and also a stored column.
        primaryFields.add(def);
        allFields.add(def);
        
		// #name
		def = getObjectNameField();
		allFields.add(def);
		
		// #comment
		def=new DNFieldDef("comment",2,"comment",String.class);
		allFields.add(def);
		
		// #sql
		def=new DNFieldDef("sql",2,"sql",String.class);
		allFields.add(def);
		
		// #connectionInfo
		def=new DNFieldDef("connectionInfo",6,"connectionInfo",ConnectionInfoDep.class);
		allFields.add(def);
		
		// #queryInfo
		def=new DNFieldDef("queryInfo",7,"queryInfo",QueryInfo[].class);
		allFields.add(def);
		
		// #manuallyEdited
		def=new DNFieldDef("manuallyEdited",3,"manuallyEdited",Boolean.TYPE,new Boolean(false));
		allFields.add(def);
		
        // #parentId
        def=new DNFieldDef("parentId",2,"parentId",String.class);
        allFields.add(def);
        
        // #category
        def=new DNFieldDef("category",2,"category",String.class);
        allFields.add(def);
		
	}	
	
	public String getTableName()
	{
		// When volumes share a database, the related prefix keeps each volume's table name
		// distinct.
		if(isVolumesInTheSameDatabase())
			return getRelatedTablePrefix()+"BusinessDataObject";
		else
			return "BusinessDataObject";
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
		return BusinessDataObjectDep.class;		
	}
	
	public int getIdentify()
	{
		// Differs from the 18 returned by GroupByFieldMetadata.
		return 22;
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
