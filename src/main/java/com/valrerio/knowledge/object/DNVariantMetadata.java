/*
 * Describes DNVariant for the storage layer: identifier 55, the shared DNVariantPool instance, and
 * a new DNVariantStorager on each call. It returns null for the table name and for both field
 * lists, so no columns are defined here.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.DNVariantStorager;

import java.util.List;

class DNVariantMetadata extends AbstractMetadata {

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public List getPrimaryFields() {
		return null;
	}

	@Override
	public List getAllFields() {
		return null;
	}

	@Override
	public Class getDNObjectClass() {
		return DNVariant.class;
	}

	@Override
	public int getIdentify() {
		return 55;
	}

	@Override
	public IDNObjectPool getObjectPool() {
		return DNVariantPool.getInstance();
	}
	
	@Override
	public DNObjectStorager getStorager() {
		return new DNVariantStorager();
	}

	public DNVariantMetadata() {
	}

}
