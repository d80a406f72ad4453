/*
 * Bundles one result's OutputManager with its execution start and finish times, a BDOJet
 * reference, the BDO id and two flags marking whether the result is used up and whether it needs
 * manual release. It only stores these values and enforces no rules between them.
 */
package com.valrerio.bdo;

import com.valrerio.db.OutputManager;

public class BDOResultInfo {

    private OutputManager mgr = null;
    /**
     * Both times stay 0 until they are set.
     */
    private long executeStartTime = 0;
    private long executeFinishTime = 0;

    private boolean finishUse = false; //该结果是否使用完
    private boolean manuRelease = false; //该结果是否需要手动释放

    private BDOJet bodJet = null;

    /**
     * Holds an empty string, not null, until it is set.
     */
    private String bdoId = "";

    public OutputManager getMgr() {
        return mgr;
    }

    public long getExecuteStartTime() {
        return executeStartTime;
    }

    public void setExecuteFinishTime(long executeFinishTime) {
        this.executeFinishTime = executeFinishTime;
    }

    public void setMgr(OutputManager mgr) {
        this.mgr = mgr;
    }

    public void setExecuteStartTime(long executeStartTime) {
        this.executeStartTime = executeStartTime;
    }

    public void setFinishUse(boolean finishUse) {
        this.finishUse = finishUse;
    }

    public void setManuRelease(boolean manuRelease) {
        this.manuRelease = manuRelease;
    }

    public void setBodJet(BDOJet bodJet) {
        this.bodJet = bodJet;
    }

    public void setBdoId(String bdoId) {
        this.bdoId = bdoId;
    }

    public long getExecuteFinishTime() {
        return executeFinishTime;
    }

    public boolean isFinishUse() {
        return finishUse;
    }

    public boolean isManuRelease() {
        return manuRelease;
    }

    public BDOJet getBodJet() {
        return bodJet;
    }

    public String getBdoId() {
        return bdoId;
    }

}
