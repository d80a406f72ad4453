/*
 * Metadata with no fields and a null table name, so isNeedVolumeIdentifier is false and
 * getOriginalTableName returns null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.ConnectionInfoStorager;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class ConnectionInfoMetadata extends AbstractMetadata {

	private ArrayList allFields = new ArrayList();
	
	private ArrayList primaryFields = new ArrayList();
	
	public ConnectionInfoMetadata() {
		
	}
	
	public String getTableName() {
		return null;
	}
	
	public List getPrimaryFields() {
		return primaryFields;
	}

	
	public List getAllFields() {
		return allFields;
	}

	
	public Class getDNObjectClass() {
		return ConnectionInfo.class;
	}

	
	public int getIdentify() {
		return 72;
	}

	
	public IDNObjectPool getObjectPool() {
		return null;
	}

	
	public DNObjectStorager getStorager() {
		// Returns a new ConnectionInfoStorager on each call, while the other metadata classes here
		// return null.
		return new ConnectionInfoStorager();
	}
}
