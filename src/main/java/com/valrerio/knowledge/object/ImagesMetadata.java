/*
 * Describes how Images objects map to the Images table. volumeId is an ordinary column here, not a
 * base-class primary key. The constructor fills the column list, two indexes and one unique
 * constraint, then registers them. The object id is the only local primary field and uses key
 * generation type 1. Storage goes through a new ImagesStorager, no object pool is given, and
 * fetchBinaryFieldStatus reports 2.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.ImagesStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class ImagesMetadata extends AbstractMetadata {

    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    private ArrayList allFields = new ArrayList();

    private ArrayList primaryFields = new ArrayList();

    private ArrayList indexDefs = new ArrayList();

    private List<DNUniqueFieldsDef> unqiueFieldsDefs = new ArrayList();


    public ImagesMetadata() {
        DNIndexDef volumeIdIndex = new DNIndexDef("i_volumeid");
        DNIndexDef pidIndex = new DNIndexDef("i_parentid");
        // Columns join this constraint in the order their definitions appear below: volumeId,
        // tenantId, alias, objType, parentId. That order differs from the order in the
        // constraint's name.
        DNUniqueFieldsDef volumeId_tenantId_parentId_objType_alias = new DNUniqueFieldsDef("volumeId_tenantId_parentId_objType_alias");
        DNFieldDef field = null;
        field = this.getObjectIdField();
        field.setKeyGenerateType(1);
        primaryFields.add(field);
        allFields.add(field);
        
        // volumeId feeds both the volume index and the unique constraint, so a change to its
        // definition affects both.
        field = new DNFieldDef("volumeId", 2, "volumeId", String.class, 45);
        allFields.add(field);
        volumeIdIndex.addIndexField(field);
        volumeId_tenantId_parentId_objType_alias.addDNField(field);
        
        field = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
        allFields.add(field);
        volumeId_tenantId_parentId_objType_alias.addDNField(field);
        
        // The object name is a plain column here and takes no part in the unique constraint.
        field = this.getObjectNameField();
        allFields.add(field);

        field = new DNFieldDef("alias", 2, "alias", String.class, 200);
        allFields.add(field);
        volumeId_tenantId_parentId_objType_alias.addDNField(field);


        field = new DNFieldDef("objType", 1, "objType", int.class);
        allFields.add(field);
        volumeId_tenantId_parentId_objType_alias.addDNField(field);


        field = new DNFieldDef("size", 2, "size", String.class, 45);
        allFields.add(field);


        field = new DNFieldDef("extName", 2, "extName", String.class, 45);
        allFields.add(field);


        field = new DNFieldDef("type", 1, "type", int.class);
        allFields.add(field);


        field = new DNFieldDef("imgType", 1, "imgType", int.class);
        allFields.add(field);

        // The image bytes use type code 10, the same code KnowledgeData and KnowledgeDBInfoData
        // use for their Object payload columns.
        field = new DNFieldDef("data", 10, "data", byte[].class);
        allFields.add(field);

        field = new DNFieldDef("path", 2, "path", String.class, 200);
        allFields.add(field);

        field = new DNFieldDef("url", 2, "url", String.class, 200);
        allFields.add(field);

        field = new DNFieldDef("index", 1, "index", int.class);
        allFields.add(field);


        // parentId defaults to "0", so a record saved without a parent still has a concrete value
        // in the parent index and the unique constraint.
        field = new DNFieldDef("parentId", 2, "parentId", String.class, 45, new String("0"));
        allFields.add(field);
        pidIndex.addIndexField(field);
        volumeId_tenantId_parentId_objType_alias.addDNField(field);

        field = new DNFieldDef("description", 2, "description", String.class, 100);
        allFields.add(field);


        // getIndexDefs returns the indexes in this order, parent index first.
        indexDefs.add(pidIndex);
        indexDefs.add(volumeIdIndex);
        unqiueFieldsDefs.add(volumeId_tenantId_parentId_objType_alias);


    }

    @Override
    public List getAllFields() {
        return allFields;
    }

    @Override
    public Class getDNObjectClass() {
        return Images.class;
    }

    @Override
    public int getIdentify() {
        return 150;
    }

    @Override
    public IDNObjectPool getObjectPool() {
        // No object pool is kept for images.
        return null;
    }

    @Override
    public List getPrimaryFields() {
        return primaryFields;
    }

    @Override
    public DNObjectStorager getStorager() {
        // A new storager is created on every call, so no storager state carries over between
        // callers.
        return new ImagesStorager();
    }

    @Override
    public String getTableName() {
    	// The prefix is added only when volumes share a database; otherwise the name is plain
    	// "Images".
    	String tablePrefix = "";
        if (isVolumesInTheSameDatabase()) {
            tablePrefix = this.getRelatedTablePrefix();
        }
        return tablePrefix + "Images";
    }


    @Override
    public List getIndexDefs() {
        return indexDefs;
    }

    @Override
    public int fetchBinaryFieldStatus() {
        return 2;
    }


    @Override
    public List<DNUniqueFieldsDef> getUniqueDefs() {
        return unqiueFieldsDefs;
    }


}
