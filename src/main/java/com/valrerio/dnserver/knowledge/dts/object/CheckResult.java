/*
 * Overall flag of an import check plus the per-item CheckInfo array, as returned by
 * KMManager.checkImportKnowledge.
 */
package com.valrerio.dnserver.knowledge.dts.object;

public class CheckResult {
    private CheckInfo[] checkInfos;
    private boolean result;
    
    public CheckInfo[] getCheckInfos() {
        return checkInfos;
    }
    public void setCheckInfos(CheckInfo[] checkInfos) {
        this.checkInfos = checkInfos;
    }
    public boolean getResult() {
        return result;
    }
    public void setResult(boolean result) {
        this.result = result;
    }
}
