/*
 * Defines the stored layout of MapUserGroup. Unlike the other metadata in this package listing, it
 * supplies an object pool, the User2Group singleton, and a storager. addVolumeIdFieldAsPrimaryKey
 * runs before any field is defined, and this class's own primaryFields lists groupId and then
 * userId.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.User2Group;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.MapUserGroupStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class MapUserGroupMetadata extends AbstractMetadata
{
	static ResourceBundle res=ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private ArrayList allFields=new ArrayList();
	private ArrayList primaryFields=new ArrayList();	
	
	public MapUserGroupMetadata()
	{
		DNFieldDef fd;
		this.addVolumeIdFieldAsPrimaryKey();
		
		// getObjectIdField(false) and getObjectNameField() are added to allFields only, so neither
		// one is part of primaryFields.
		fd=this.getObjectIdField(false);
		allFields.add(fd);
		
		fd=this.getObjectNameField();
		
		allFields.add(fd);
	
		fd=new DNFieldDef("groupId", 2, "groupId",
				String.class, 45);
		fd.setPrimaryField(true);
		primaryFields.add(fd);
		allFields.add(fd);
		
		fd=new DNFieldDef("userId", 2, "userId",
				String.class,45);
		fd.setPrimaryField(true);
		primaryFields.add(fd);
		allFields.add(fd);		
	}		

	@Override
	public String getTableName() 
	{
		String tableName="MapUserGroup";
		if(this.isVolumesInTheSameDatabase())
		{
			tableName=new StringBuilder().append(this.getRelatedTablePrefix()).append(tableName).toString();
		}
		return tableName;
	}

	@Override
	public List getPrimaryFields() 
	{
		return primaryFields;
	}

	@Override
	public List getAllFields() 
	{
		return allFields;
	}

	@Override
	public Class getDNObjectClass() 
	{
		return MapUserGroup.class;
	}

	@Override
	public int getIdentify() 
	{
		return 35;
	}

	@Override
	public IDNObjectPool getObjectPool() 
	{
		return User2Group.getInstance();
	}
	
	@Override
	public DNObjectStorager getStorager() 
	{
		// A new MapUserGroupStorager is built on every call, so callers share no storager state
		// through this method.
		return new MapUserGroupStorager();
	}

}
