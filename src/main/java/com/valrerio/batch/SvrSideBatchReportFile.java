/*
 * Extends BatchReportFile with an integer creation status whose values are the STATUS_ constants
 * of ResultFileCreation; writes go through a synchronized setter, and clone carries the status
 * into the copy.
 */
package com.valrerio.batch;

/**
 * 从BatchReportFile类继承，拓展了一个status状态定义，表示该文件在服务器端创建状态。
 */
public class SvrSideBatchReportFile extends BatchReportFile implements IStatusable {
    /**
     *  文件状态
     * <br>未开始
     * <br>准备中
     * <br>正在创建
     * <br>创建完成
     */
    private int status;
    /**
     * 获取状态。
     * @return
     *      状态。
     */
    public int getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *        状态。
     */
    public synchronized void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * Clone
     * 
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        SvrSideBatchReportFile sbr = null;
        sbr = (SvrSideBatchReportFile) super.clone();
        // Set on the copy after the parent's clone returns.
        sbr.status = this.status;
        return sbr;
    }
}
