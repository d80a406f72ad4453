/*
 * Describes the SysResources table: a generated id primary key, then name, alias, category,
 * parentId, resType, extData and description. A single index covers category. The table name gains
 * the related table prefix when volumes share one database. No storager or object pool is
 * supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class SysResourcesMetadata extends AbstractMetadata
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();
	private ArrayList indexDefs = new ArrayList();

	public SysResourcesMetadata()
	{
		DNFieldDef fd = null;		
        // The index is filled while fields are defined and added to indexDefs only at the end of
        // the constructor.
        DNIndexDef index1 = new DNIndexDef("sr_category");
		fd = getObjectIdField();
		// Key generate type 1 is set on the id definition before it is put into both lists.
		fd.setKeyGenerateType(1);	//ID，数据库生成，函数
		primaryFields.add(fd);
		allFields.add(fd);

		fd = getObjectNameField();
		allFields.add(fd);
		
		fd = new DNFieldDef("alias",2,"alias",String.class,200);
		allFields.add(fd);
		
		fd = new DNFieldDef("category",2,"category",String.class,100);
		allFields.add(fd);
		// category is the only indexed field.
		index1.addIndexField(fd);
		
		fd = new DNFieldDef("parentId",2,"parentId",String.class,45);
		allFields.add(fd);

		fd = new DNFieldDef("resType",1,"resType",int.class);
		allFields.add(fd);
		
		fd = new DNFieldDef("extData",2,"extData",String.class,200);
		allFields.add(fd);

		fd = new DNFieldDef("description",2,"description",String.class,200);
		allFields.add(fd);
		
		indexDefs.add(index1);

	}
	@Override
	public String getTableName() {
		// Example: a prefix "v1_" yields "v1_SysResources" when volumes share a database.
		return this.isVolumesInTheSameDatabase()?
				this.getRelatedTablePrefix() + "SysResources":"SysResources";
	}

	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public DNObjectStorager getStorager()
	{
		// Returns null, so callers must handle no storager for this type.
		return null;
	}

 	public Class getDNObjectClass() {
		return SysResources.class;
	}

 	public int getIdentify() {
		return 151;
	}

	public java.util.List getAllFields() {
		return allFields;
	}

	public com.valrerio.knowledge.pool.IDNObjectPool getObjectPool() {
		return null;
	}
	@Override
	public List getIndexDefs()
	{
		return this.indexDefs;
	}

}
