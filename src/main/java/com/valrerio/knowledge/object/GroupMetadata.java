/*
 * Describes how Group objects map to the GroupInfo table. The constructor first registers the
 * volume id key through the base class. It then adds the object id as the only local primary
 * field, followed by name, description (500), type, alias (200) and parentId (20). The getters
 * expose these lists, identifier 32 and the shared GroupPool. No storager is supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.GroupPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class GroupMetadata extends AbstractMetadata {

    /**
     * Loaded once when the class initialises. If the bundle cannot be found, getBundle throws and
     * class initialisation fails.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    private ArrayList allFields = new ArrayList();

    private ArrayList primaryFields = new ArrayList();


    public GroupMetadata() {

        super.addVolumeIdFieldAsPrimaryKey();

        // Unlike GroupFileSecurityMetadata, the object id here goes into both lists, so it is the
        // local primary key.
        DNFieldDef field = this.getObjectIdField();
        primaryFields.add(field);
        allFields.add(field);
        field = this.getObjectNameField();
        allFields.add(field);


        field = new DNFieldDef("description", 2, "description", String.class, 500);
        allFields.add(field);
        
        field = new DNFieldDef("type", 1, "type", int.class);
        allFields.add(field);
        
        field = new DNFieldDef("alias", 2, "alias", String.class, 200);
        allFields.add(field);
        
        field = new DNFieldDef("parentId", 2, "parentId", String.class, 20);
        allFields.add(field);
    }

    @Override
    public String getTableName() {
        // The prefix is applied only when volumes share a database; otherwise the table is plain
        // "GroupInfo".
        String tablePrefix = "";
        if (isVolumesInTheSameDatabase()) {
            tablePrefix = this.getRelatedTablePrefix();
        }
        return tablePrefix + "GroupInfo";
    }

    @Override
    public List getPrimaryFields() {
        return primaryFields;
    }

    @Override
    public List getAllFields() {
        return allFields;
    }

    @Override
    public Class getDNObjectClass() {
        return Group.class;
    }

    @Override
    public int getIdentify() {
        return 32;
    }

    @Override
    public IDNObjectPool getObjectPool() {
        return GroupPool.getInstance();
    }

    @Override
    public DNObjectStorager getStorager() {
        // No storager is supplied for groups.
        return null;
    }
}
