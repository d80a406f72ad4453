package com.valrerio.knowledge.object;

/**
 * 数据写入错误工具包，封装一个单元格的写入数据错误消息。
 */
public class WriteDataErrorKit {

    /**
     * 单元格的名字。
     */
    private String cellName;

    /**
     * 错误消息。
     */
    private WriteDataError errors[];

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
     * 获得写入数据错误消息。
     *
     * @return 写入数据错误消息。
     */
    public WriteDataError[] getErrors() {
	// The array is returned as is, not copied, so a caller's changes show through here.
	return errors;
    }

    /**
     * 设置写入数据错误消息。
     *
     * @param errors 数据错误消息。
     */
    public void setErrors(WriteDataError[] errors) {
	// The caller's array is kept by reference and may be null.
	this.errors = errors;
    }
}
