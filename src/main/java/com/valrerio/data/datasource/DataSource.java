package com.valrerio.data.datasource;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.Condition;
import com.valrerio.data.Field;
import com.valrerio.data.Order;
import com.valrerio.knowledge.privilege.Header;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public interface DataSource extends Serializable {

	/**
	 * 给dataSource设置数据
	 * @param params
	 * @param fields
	 * @param warns
	 * @throws Exception
	 */
	void fill(Header header,Map params,Callback cb,Field[] fields,List warns, boolean largeQueryMode,int pageNo,int pageRows,String cacheId) throws Exception;

	
	/**
	 * The variant with conditions and sort orders. Some implementations ignore the extra arguments
	 * and call the shorter fill.
	 */
	void fill(Header header, Map params,com.valrerio.common.lang.Callback cb, Field[] fields, List warns, 
			  Condition[] conds,com.valrerio.data.Order[] orders,String[] addonsFields, boolean largeQueryMode, int pageNo,
			  int pageRows, String cacheId) throws Exception;
	/**
	 * 返回dataSet
	 * @return dataSet
	 */
	public com.valrerio.data.datasource.DataSet getDataSet();


	/**
	 * 检查数据是否可用
	 * @return 是否可用
	 */
	public boolean isReady();

	/**
	 * 返回表名
	 * @return 表名
	 */
	public String getName();

	/**
	 * 取得指定位置的数值
	 * @param i int 行号
	 * @param j int 列号
	 * @return 数值
	 */
	public String get(int i, int j);

	/**
	 * 返回指定的一行
	 * @param i int行号
	 * @return 返回一个字符串数组
	 */
	public String[] getRow(int i);

	/**
	 * 返回一个列上的所有值
	 * @param i int 列号
	 * @return 返回一个字符数组
	 */
	public String[] getCol(int i);

	/**
	 * 返回数值的行记录
	 * @return 行记录
	 */
	public int getRowCount();

	/**
	 * 返回数值的列记录
	 * @return 列记录
	 */
	public int getColCount();
}
