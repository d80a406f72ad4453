/*
 * Metadata for ApplicationObject: it reports identifier 49, uses the ApplicationObjectPool
 * singleton as its pool and builds a new ApplicationObjectStorager on each call. It has no table
 * name. Both field lists start empty and are returned as the live lists, so a caller that adds to
 * them changes this instance.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.pool.ApplicationObjectPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.ApplicationObjectStorager;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class ApplicationObjectMetadata extends AbstractMetadata {
	private ArrayList allFields = new ArrayList();

	private ArrayList primaryFields = new ArrayList();

	public ApplicationObjectMetadata() {
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public List getPrimaryFields() {
		return primaryFields;
	}

	@Override
	public List getAllFields() {
		return allFields;
	}

	public Class getDNObjectClass() {
		return com.valrerio.bdo.ApplicationObject.class;
	}

	@Override
	public int getIdentify() {
		return 49;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return ApplicationObjectPool.getInstance();
	}

	public DNObjectStorager getStorager() {
		return new ApplicationObjectStorager();
	}
}
