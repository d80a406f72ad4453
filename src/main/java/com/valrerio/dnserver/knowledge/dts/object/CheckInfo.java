/*
 * Reports one knowledge item from an import check: its name, whether it already exists, and the
 * names of referenced items flagged as duplicates; the array is stored and returned without
 * copying.
 */
package com.valrerio.dnserver.knowledge.dts.object;

public class CheckInfo {
    private String knowledgeName;
    private boolean ifExists;
    private String[] dupReferencedKnowledges;
    
    public String[] getDupReferencedKnowledges() {
        return dupReferencedKnowledges;
    }
    public void setDupReferencedKnowledges(String[] dupReferencedKnowledges) {
        this.dupReferencedKnowledges = dupReferencedKnowledges;
    }
    public boolean getIfExists() {
        return ifExists;
    }
    public void setIfExists(boolean ifExists) {
        this.ifExists = ifExists;
    }
    public String getKnowledgeName() {
        return knowledgeName;
    }
    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }
}
