/*
 * Describes how GroupFileSecurity objects map to the GroupFileSecurity table. The constructor
 * builds the ordered column list once per instance and marks groupId and fileId as the local key
 * columns. The overridden getters hand these lists to the calling framework, along with the table
 * name, the object class, identifier 30 and the shared GroupFileSecurityPool. No storager is
 * supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.GroupFileSecurityPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class GroupFileSecurityMetadata extends AbstractMetadata {
    
    private ArrayList allFields = new ArrayList();
    
    private ArrayList primaryFields = new ArrayList();
    
    public GroupFileSecurityMetadata() {
        super();
        // The volume id key is registered through the base class, not through the local lists
        // filled below.
        super.addVolumeIdFieldAsPrimaryKey();
        
        // The object id goes into allFields only. Here the local primary fields are groupId and
        // fileId rather than the object id.
        DNFieldDef def = this.getObjectIdField(false);
        allFields.add(def);
        
        def = this.getObjectNameField();
        allFields.add(def);
        
        // groupId allows 45 characters and fileId allows 20. Both are flagged as primary and added
        // to both lists, so primaryFields ends up holding exactly these two.
        def = new DNFieldDef("groupId", 2, "groupId", String.class, 45);
        def.setPrimaryField(true);
        primaryFields.add(def);
        allFields.add(def);
        
        def = new DNFieldDef("fileId", 2, "fileId", String.class, 20);
        def.setPrimaryField(true);
        primaryFields.add(def);
        allFields.add(def);
        
        // Each flag column is declared with type code 3, boolean.class and a default value. The
        // default is true for every flag except grantable.
        def = new DNFieldDef("visible", 3, "visible", boolean.class,
                new Boolean(true));
        allFields.add(def);
        
        def = new DNFieldDef("readable", 3, "readable", boolean.class,
                new Boolean(true));
        allFields.add(def);
        
        def = new DNFieldDef("writable", 3, "writable", boolean.class,
                new Boolean(true));
        allFields.add(def);
        
        def = new DNFieldDef("executable", 3, "executable", boolean.class,
                new Boolean(true));
        allFields.add(def);
        
        def = new DNFieldDef("deletable", 3, "deletable", boolean.class,
                new Boolean(true));
        allFields.add(def);
        
        // grantable alone defaults to false. Unlike the other flags, it is off unless set.
        def = new DNFieldDef("grantable", 3, "grantable", boolean.class,
                new Boolean(false));
        allFields.add(def);
        
    }
    
    @Override
    public String getTableName() {
        // The related-table prefix is prepended only when volumes share one database. With a
        // prefix P, the name becomes P followed by "GroupFileSecurity"; otherwise the bare name is
        // used.
        String tablePrefix = "";
        if (isVolumesInTheSameDatabase()) {
            tablePrefix = this.getRelatedTablePrefix();
        }
        return tablePrefix + "GroupFileSecurity";
    }
    
    @Override
    public List getPrimaryFields() {
        // Returns the instance's own list rather than a copy, so changes made by a caller alter
        // this metadata.
        return primaryFields;
    }
    
    @Override
    public List getAllFields() {
        return allFields;
    }
    
    @Override
    public Class getDNObjectClass() {
        return GroupFileSecurity.class;
    }
    
    @Override
    public int getIdentify() {
        return 30;
    }
    
    @Override
    public IDNObjectPool getObjectPool() {
        return GroupFileSecurityPool.getInstance();
    }
    
    @Override
    public DNObjectStorager getStorager() {
        return null;
    }
}
