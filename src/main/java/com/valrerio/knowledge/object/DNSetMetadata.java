/*
 * Metadata for GeneralSet objects with type code ID_DNSET (64). It defines no table name or field
 * lists, returning null for each, and instead supplies the DNSetPool singleton and a new
 * DNSetStorager on every call.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.DNSetPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.DNSetStorager;

import java.util.List;

class DNSetMetadata extends AbstractMetadata {
	
	public DNSetMetadata(){
		
	}
	
	public String getTableName() {
		return null;
	}

	public List getPrimaryFields() {
		return null;
	}

	public List getAllFields() {
		return null;
	}

	public Class getDNObjectClass() {
		return GeneralSet.class;
	}

	public int getIdentify() {
		return DNObject.ID_DNSET;
	}

	public IDNObjectPool getObjectPool() {
		return DNSetPool.getInstance();
	}

	public DNObjectStorager getStorager() {
		return new DNSetStorager();
	}
	
}
