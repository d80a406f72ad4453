/*
 * Carries one piece of database-info payload as an untyped object, identified by its name together
 * with subIndex. Its column layout comes from a new KnowledgeDBInfoDataMetadata.
 */
package com.valrerio.knowledge.object;

public class KnowledgeDBInfoData extends DNObject {
    
    private static final long serialVersionUID = -1876805064758609875L;

    /**
     * Held as Object and mapped to a column with type code 10. The value is stored as given, with
     * no type check here.
     */
    private Object dbInfoData;
    
    private int subIndex;
    
    @Override
    public AbstractMetadata _fetchSelfMetadata() {
        return new KnowledgeDBInfoDataMetadata();
    }
    
    public Object getDbInfoData() {
        return dbInfoData;
    }
    
    public void setDbInfoData(Object dbInfoData) {
        this.dbInfoData = dbInfoData;
    }
    
    public int getSubIndex() {
        return subIndex;
    }
    
    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }
}
