/*
 * Describes OperationObject to the knowledge layer's metadata scheme. It declares no table name,
 * no fields and an identity of 48, and it is pooled in OperationObjectPool and stored through
 * OperationObjectStorager.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.OperationObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.OperationObjectStorager;

import java.util.ArrayList;
import java.util.List;

class OperationObjectMetadata extends AbstractMetadata {

    /**
     * Both lists start empty and nothing in this class fills them, so each getter returns the same
     * empty list every time.
     */
    private ArrayList allFields = new ArrayList();
    private ArrayList primaryFields = new ArrayList();

    public OperationObjectMetadata() {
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
        return OperationObject.class;
    }

    @Override
    public int getIdentify() {
        return 48;
    }

    @Override
    public IDNObjectPool getObjectPool() {
        return OperationObjectPool.getInstance();
    }

    /**
     * A new storager is created on every call, unlike the pool, which comes from
     * OperationObjectPool.getInstance().
     */
    public DNObjectStorager getStorager() {
        return new OperationObjectStorager();
    }

}
