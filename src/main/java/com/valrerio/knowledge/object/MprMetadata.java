/*
 * Supplies metadata for Mpr with identifier 65, no table name, no field lists and no object pool,
 * and hands out a new MprStorager on every getStorager call.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.MprStorager;

import java.util.List;

/**
 * Mpr Metadata
 */
class MprMetadata extends AbstractMetadata {

    public MprMetadata() {
        // Nothing to do
    }

    @Override
    public String getTableName() {
        // Returns null rather than a name, so callers reading Mpr table or field information get
        // null, not an empty value.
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
        // Returns Mpr, the class this metadata describes.
        return Mpr.class;
    }

    @Override
    public int getIdentify() {
        return 65;
    }

    @Override
    public IDNObjectPool getObjectPool() {
        return null;
    }

    @Override
    public DNObjectStorager getStorager() {
        // A new storager on each call; nothing is cached.
        return new MprStorager();
    }

}
