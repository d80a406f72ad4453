/*
 * Declares how custom data is stored: a table prefixed per volume when volumes share a database, a
 * key of volume id plus object id, and columns for name, type, alias, description and twenty text
 * columns. The mapped object class is CustomDataSpecification, and no object pool is provided.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.CustomDataStorage;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;


public class CustomDataMetadata extends AbstractMetadata {
    private ArrayList allFields = new ArrayList();
    private ArrayList primaryFields = new ArrayList();

    public String getTableName() {
        if (isVolumesInTheSameDatabase()) {
            return this.getRelatedTablePrefix() + "CustomData";
        }
        return "CustomData";
    }

    public List getPrimaryFields() {
        return (primaryFields);
    }

    public List getAllFields() {
        return (allFields);
    }

    public Class getDNObjectClass() {
        // Points to CustomDataSpecification, not CustomData, so loaded rows become specification
        // objects.
        return CustomDataSpecification.class;
    }

    public int getIdentify() {
        return 56;
    }

    public IDNObjectPool getObjectPool() {
        // Returns no pool, so callers of this metadata must handle null.
        return null;
    }

    public DNObjectStorager getStorager() {
        return new CustomDataStorage();
    }

    /**
     * The order of the adds sets the column order: key fields first, then the descriptive fields,
     * then the data columns.
     */
    public CustomDataMetadata() {
        this.addVolumeIdFieldAsPrimaryKey();

        DNFieldDef def = this.getObjectIdField();
        this.primaryFields.add(def);
        this.allFields.add(def);

        def = this.getObjectNameField();
        this.allFields.add(def);

        def = new DNFieldDef("type", 1, "type",
                             java.lang.Integer.TYPE);
        this.allFields.add(def);

        def = new DNFieldDef("alias", 2, "alias",
                             String.class, 200);
        this.allFields.add(def);

        def = new DNFieldDef("description", 2,
                             "description", String.class, 500);
        this.allFields.add(def);

        // data columns F1..F20
        StringBuffer sb = new StringBuffer();
        String fieldName = null;
        // Makes 20 columns, F1 through F20, each a string of up to 40 characters, reusing one
        // buffer to build the names.
        for (int i = 0; i < 20; i++) {
            sb.setLength(0);
            sb.append("F").append(i + 1);
            fieldName = sb.toString();
            def = new DNFieldDef(fieldName, 2, fieldName,
                                 String.class, 40);
            this.allFields.add(def);
        }
    }
}
