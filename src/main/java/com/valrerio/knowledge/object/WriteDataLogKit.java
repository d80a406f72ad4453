package com.valrerio.knowledge.object;

/**
 * 数据写入日志工具包，封装一个单元格的行日志。
 */
public class WriteDataLogKit {

    /**
     * 单元格的名字。
     */
    private String cellName;

    /**
     * 日志。
     */
    private String[] rowLogs;

    /**
     * 获得单元格的名字。
     *
     * @return 单元格的名字。
     */
    public String getCellName() {
	return cellName;
    }

    /**
     * 设置单元格的名字。
     *
     * @param cellName 单元格的名字。
     */
    public void setCellName(String cellName) {
	this.cellName = cellName;
    }

    /**
     * 获得日志。
     *
     * @return 日志。
     */
    public String[] getRowLogs() {
	// The array is returned as is, not copied, and may be null.
	return rowLogs;
    }

    /**
     * 设置日志。
     *
     * @param rowLogs 日志。
     */
    public void setRowLogs(String[] rowLogs) {
	// The caller's array is kept by reference, not copied.
	this.rowLogs = rowLogs;
    }
}
