/*
 * Plain holder pairing a success flag with a text describing the condition of an execution; the
 * setters store and the getters return the values unchanged.
 */
package com.valrerio.dnserver.knowledge.dts.object;

public class ExecuteReport {
    private boolean excuteResult;
    private String excuteCondition;

    public String getExcuteCondition() {
        return excuteCondition;
    }

    public void setExcuteCondition(String excuteCondition) {
        this.excuteCondition = excuteCondition;
    }

    public boolean isExcuteResult() {
        return excuteResult;
    }

    public void setExcuteResult(boolean excuteResult) {
        this.excuteResult = excuteResult;
    }

}
