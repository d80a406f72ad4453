/*
 * Describes how KnowledgeDBInfoData maps to the KnowledgeDBInfoData table. The layout depends on
 * the current knowledge feature at construction time. When isRelatedDB is true, an int volume id
 * column is added first and joins the key. The name and subIndex complete the key, and dbInfoData
 * holds the payload. The identifier is 59, with no pool or storager.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class KnowledgeDBInfoDataMetadata extends AbstractMetadata {
    
    private ArrayList allFields = new ArrayList();
    
    private ArrayList primaryFields = new ArrayList();
    
    public KnowledgeDBInfoDataMetadata() {
        
        DNFieldDef field = null;
        // The feature is read once per constructor call, so later changes to it do not alter an
        // instance that has already been built.
        if (KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {
            // The volume id column is retyped to type code 1, length 0 and int.class before use,
            // matching how the int subIndex column is declared.
            field = this.getVolumeIdField();
            field.setFieldType(1);
            field.setLength(0);
            field.setPropertyClass(int.class);
            allFields.add(field);
            primaryFields.add(field);
        }
        
        // Each instance has either two or three key fields: name and subIndex, with volume id in
        // front when isRelatedDB holds.
        field = this.getObjectNameField(true);
        allFields.add(field);
        primaryFields.add(field);
        
        // subIndex is flagged primary and added to the key list, so several rows can share one
        // name and differ by subIndex.
        field = new DNFieldDef("subIndex", 1, "subIndex", int.class);
        allFields.add(field);
        field.setPrimaryField(true);
        primaryFields.add(field);
        
        field = new DNFieldDef("dbInfoData", 10, "dbInfoData", Object.class);
        allFields.add(field);
    }
    
    @Override
    public String getTableName() {
        String tablePrefix = "";
        if (isVolumesInTheSameDatabase()) {
            tablePrefix = this.getRelatedTablePrefix();
        }
        return tablePrefix + "KnowledgeDBInfoData";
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
        return KnowledgeDBInfoData.class;
    }
    
    @Override
    public int getIdentify() {
        return 59;
    }
    
    @Override
    public IDNObjectPool getObjectPool() {
        return null;
    }
    
    @Override
    public DNObjectStorager getStorager() {
        return null;
    }
    
    @Override
    public int fetchBinaryFieldStatus() {
        // Reports binary status 4, the same value KnowledgeData uses for its payload table.
        return 4;
    }
}
