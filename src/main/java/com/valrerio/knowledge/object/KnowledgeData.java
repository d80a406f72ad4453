/*
 * Carries one piece of knowledge payload as an untyped object, identified by name and subIndex.
 * Its column layout comes from a new KnowledgeDataMetadata.
 */
package com.valrerio.knowledge.object;

public class KnowledgeData extends DNObject {
    
    private static final long serialVersionUID = -6194394843287149526L;

    /**
     * Stored through a type-10 column as whatever object the caller set, with no type check here.
     */
    private Object kdData;
    
    private int subIndex;
    
    @Override
    public AbstractMetadata _fetchSelfMetadata() {
        return new KnowledgeDataMetadata();
    }
    
    public Object getKdData() {
        return kdData;
    }
    
    public void setKdData(Object kdData) {
        this.kdData = kdData;
    }
    
    public int getSubIndex() {
        return subIndex;
    }
    
    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }
}
