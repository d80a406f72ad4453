/*
 * Metadata for StaticDataSet with no column definitions: both field lists stay empty and the table
 * name is null. Persistence goes through a new StaticDataSetStorager per call, and pooling through
 * StaticDataSetPool's shared instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.StaticDataSetPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.StaticDataSetStorager;

import java.util.ArrayList;
import java.util.List;

class StaticDataSetMetadata extends AbstractMetadata
{
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public StaticDataSetMetadata()
	{
	}

	@Override
	public String getTableName() {
		
		// The null name means no table is associated with this type.
		return null;
	}

	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public DNObjectStorager getStorager()
	{
		return new StaticDataSetStorager();
	}

 	public Class getDNObjectClass() {
		return StaticDataSet.class;
	}

 	public int getIdentify() {
		return 78;
	}

	public java.util.List getAllFields() {
		return allFields;
	}

	public com.valrerio.knowledge.pool.IDNObjectPool getObjectPool() {
		return StaticDataSetPool.getInstance();
	}

	
}
