/*
 * Carries the details of one pending row update to listeners: the row that raised the event, its
 * update kind, the update kind to invoke, and the row or data set to submit. Both constructors
 * differ only in whether `setProperties` is called. When a post row is given, the submitted data
 * set is taken from that row's table.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.EventArgs;

/**
 * <p>标题: UpdatingEventArgs</p>
 * <p>描述: 表示当<b>{@link DataRow}</b>正在更新数据时将要提交的内容</p>
 *
 */
public class UpdatingEventArgs extends EventArgs
{

    private static final long serialVersionUID = 1L;
    /**
     * 触发事件的<b>{@link DataRow}</b>对象.
     */
    private DataRow row;
    /**
     * 当前<b>{@link DataRow}</b>对象的状态.
     */
    private UpdateKind status;
    /**
     * 执行标识对应的值 
     */
    private UpdateKind invokeMethod;
    /**
     * 存放要提交的数据对象.
     */
    private DataSet postDataSet;
    /**
     * 要提交的DataRow对象.
     */
    private DataRow postDataRow;

    public UpdatingEventArgs()
    {
	super();
    }

    /**
     * @param row 
     * @param status 
     * @param invokeUpdateKind
     * @param postDataTable
     * @param postDataRow
     */
    public UpdatingEventArgs(DataRow row, UpdateKind status, UpdateKind invokeUpdateKind,
	    DataSet postDataTable, DataRow postDataRow)
    {
	// The constructor takes the data set before the row, but `setProperties` takes the row first,
	// so the arguments are swapped here on purpose to keep each one in its matching field.
	setProperties(row, status, invokeUpdateKind, postDataRow, postDataTable);
    }

    /**
     * 获取触发当前事件的DataRow对象.
     */
    public final DataRow getRow()
    {
	return this.row;
    }

    /**
     * 获取当前DataRow的状态.
     */
    public final UpdateKind getStatus()
    {
	return this.status;
    }

    /**
     * 获取当前DataRow状态对应的执行标识
     */
    public final UpdateKind getInvokeMethod()
    {
	return this.invokeMethod;
    }

    /**
     *  获取要提交的DataSet对象.<br/>
     *  若设置了要提交的DataRow,则为该行所在表的DataSet
     */
    public final DataSet getPostDataSet()
    {
	return this.postDataSet;
    }

    /**
     *  获取要提交的DataRow对象,未设置时为null.<br/>
     */
    public final DataRow getPostDataRow()
    {
	return this.postDataRow;
    }

    /**
     * 设置当前所有属性值.
     * @param row
     * @param status
     * @param invokeMethod
     * @param postDataRow
     * @param postDataSet
     */
    public void setProperties(DataRow row, UpdateKind status, UpdateKind invokeMethod,
	    DataRow postDataRow, DataSet postDataSet)
    {
	this.row = row;
	this.status = status;
	this.invokeMethod = invokeMethod;
	this.postDataRow = postDataRow;
	// A non-null post row wins: its table's data set replaces whatever `postDataSet` argument was
	// passed, so the two getters never disagree. The passed data set is used only when
	// `postDataRow` is null.
	this.postDataSet = postDataRow == null ? postDataSet : postDataRow.getTable().getDataSet();
    }
}
