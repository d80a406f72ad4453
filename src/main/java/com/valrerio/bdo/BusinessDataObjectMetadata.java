/*
 * Declares how a BusinessDataObject is stored: its table name, key and column definitions, object
 * class, pool and storager. The constructor builds the column list once per instance. The volume
 * id and object id form the key, followed by name, comment, sql, query info, the manually-edited
 * flag, parentId and category.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.BusinessDataObjectStorager;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class BusinessDataObjectMetadata extends AbstractMetadata {
    private ArrayList allFields = new ArrayList();
    private ArrayList primaryFields = new ArrayList();

    /**
     * The order of the adds sets the order of allFields, and the object id goes into both the key
     * list and the column list.
     */
    public BusinessDataObjectMetadata() {
        addVolumeIdFieldAsPrimaryKey();

        DNFieldDef def  = getObjectIdField();
        primaryFields.add(def);
        allFields.add(def);

        def = getObjectNameField();
        allFields.add(def);

        def  = new DNFieldDef("comment", 2,
                                    "comment", String.class, 500);
        allFields.add(def);

        // Declared as long text (2500 characters), as other metadata declare their SQL and config.
        def  = new DNFieldDef("sql", 2,
                                    "sql", String.class, 2500);
        allFields.add(def);

        def  = new DNFieldDef("queryInfo", 7,
                                    "queryInfo", QueryInfo[].class);
        allFields.add(def);

        // The last argument, true, is this column's default.
        def  = new DNFieldDef("manuallyEdited", 3,
                                    "manuallyEdited", boolean.class,new Boolean(true));
        allFields.add(def);

        def = new DNFieldDef("parentId", 2,
                             "parentId", String.class, 40);
        this.allFields.add(def);

        def = new DNFieldDef("category", 2,
                                       "category", String.class, 40);
        this.allFields.add(def);
    }

    /**
     * Prefixed when volumes share one database, so each volume keeps its own table.
     */
    public String getTableName() {
        if (isVolumesInTheSameDatabase()) {
            return getRelatedTablePrefix() + "BusinessDataObject";
        } else {
            return "BusinessDataObject";
        }
    }

    public List getPrimaryFields() {
        return primaryFields;
    }


    public List getAllFields() {
        return allFields;
    }

    public Class getDNObjectClass() {
        return BusinessDataObject.class;
    }

    public int getIdentify() {
        return 8;
    }

    public IDNObjectPool getObjectPool() {
        return BusinessDataObjectPool.getInstance();
    }

    /**
     * A new storager is created on each call.
     */
    public DNObjectStorager getStorager() {
        return new BusinessDataObjectStorager();
    }

}
