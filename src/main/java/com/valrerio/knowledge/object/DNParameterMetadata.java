/*
 * Describes how DNParameter objects are stored. It keeps ten field definitions in allFields, in
 * constructor order, with only the object id field in primaryFields. The table is ObjectParams,
 * prefixed by the related table prefix when volumes share a database, and the type code is
 * ID_DNPARAMETER. No object pool or storager is provided, and equality rests on the two field
 * lists.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Title: DNParameterMetadata
 * Description:
 * 数据字典层的参数Meta数据对象
 */

class DNParameterMetadata extends AbstractMetadata {
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private ArrayList allFields = new ArrayList();
    private ArrayList primaryFields = new ArrayList();

    public DNParameterMetadata() {
        // The same id definition object goes into both lists, so the primary key is also the first
        // entry of allFields.
        DNFieldDef def = getObjectIdField();

        primaryFields.add(def);
        allFields.add(def);

        // Throughout this constructor, String columns pass 2 and int columns pass 1 as the second
        // argument; parentId is the only String column with no trailing number.
        def = new DNFieldDef("volumeId", 2, "volumeId", String.class,45);
        allFields.add(def);

        def = getObjectNameField();
        allFields.add(def);

        def = new DNFieldDef("title", 2, "title", String.class,40);
        allFields.add(def);

        def = new DNFieldDef("type", 1, "type", int.class);
        allFields.add(def);

        def = new DNFieldDef("defaultValue", 2, "defaultValue", String.class,500);
        allFields.add(def);

        def = new DNFieldDef("value", 2, "value", String.class,500);
        allFields.add(def);

        def = new DNFieldDef("parentClass", 1, "parentClass", int.class);
        allFields.add(def);

        def = new DNFieldDef("parentId", 2, "parentId", String.class);
        allFields.add(def);
        
        def = new DNFieldDef("selectList", 2, "selectList", String.class,250);
        allFields.add(def);
    }

    public String getTableName() {
        // Example: with shared databases and a prefix P_, the name is P_ObjectParams; otherwise it
        // is plain ObjectParams.
        return isVolumesInTheSameDatabase()? getRelatedTablePrefix() + "ObjectParams":"ObjectParams";
    }

    public List getPrimaryFields() {
        return primaryFields;
    }

    public List getAllFields() {
        return allFields;
    }

    public Class getDNObjectClass() {
        return DNParameter.class;
    }

    public int getIdentify() {
        return DNObject.ID_DNPARAMETER;
    }

    /**
     * Returns null here, as getStorager does, so callers must handle a metadata object that has
     * neither pool nor storager.
     */
    public IDNObjectPool getObjectPool(){
        return null;
    }

    public DNObjectStorager getStorager(){
        return null;
    }

    /**
     * Built from the same two lists that equals compares, so equal metadata objects hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((allFields == null) ? 0 : allFields.hashCode());
        result = PRIME * result + ((primaryFields == null) ? 0 : primaryFields.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DNParameterMetadata other = (DNParameterMetadata) obj;
        if (allFields == null) {
            if (other.allFields != null)
                return false;
        } else if (!allFields.equals(other.allFields))
            return false;
        if (primaryFields == null) {
            if (other.primaryFields != null)
                return false;
        } else if (!primaryFields.equals(other.primaryFields))
            return false;
        return true;
    }
}
