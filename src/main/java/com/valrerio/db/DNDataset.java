package com.valrerio.db;

import java.sql.SQLException;

/**
 * Forward cursor over a query result: open, then moveNext until eof, reading the current row
 * through fields or row arrays.
 */
public interface DNDataset {
	/**
	 * 打开数据集
	 * 
	 * @param sql
	 *            执行的sql语句
	 */
	void open(String sql) throws SQLException;

	/**
	 * 打开数据集
	 * 
	 * @param aSql
	 *            String 执行的sql语句
	 * @param aMaxRow
	 *            int 设定最大获取的行数
	 * @param aMaxExecTime
	 *            int 设定最大执行的时间
	 */
	void open(String aSql, int aMaxRow, int aMaxExecTime, Object extraInfo)
			throws SQLException;

	/**
	 * 打开数据集
	 * 
	 * @param aSql
	 *            String 执行的sql语句
	 * @param aMaxRow
	 *            int 设定最大获取的行数
	 * @param aMaxExecTime
	 *            int 设定最大执行的时间
	 * @param start
	 *            int
	 * @param end
	 *            int
	 */
	void open(String aSql, int aMaxRow, int aMaxExecTime, Object extraInfo,
			int start, int end) throws SQLException;

	/**
	 * 关闭数据集
	 */
	void close() throws SQLException;

	/**
	 * 向后移位
	 * 
	 * @return boolean 如果移动成功返回true,否则返回false
	 */
	boolean moveNext();

	/**
	 * 取当前行号
	 * 
	 * @return int 当前行号
	 */
	int rowNo();

	/**
	 * 指针是否后移
	 * 
	 * @return boolean 如果没有后移返回true,否则为false
	 */
	boolean eof();

	/**
	 * 取字段,通过索引
	 * 
	 * @param i
	 *            int
	 * @throws IllegalArgumentException
	 * @return Field
	 */
	DNField getField(int i) throws IllegalArgumentException;

	/**
	 * 获取字段的所有信息
	 * 
	 * @return FieldInfo[]
	 */
	FieldInfo[] getFieldInfos();

	/**
	 * 取字段,通过名字(忽略大小写)
	 * 
	 * @param name
	 *            字段名
	 * @throws IllegalArgumentException
	 * @return Field
	 */
	DNField getField(String name) throws IllegalArgumentException;

	/**
	 * 取字段的数量
	 * 
	 * @return int
	 */
	int getFieldCount();

	/**
	 * 取字段名
	 * 
	 * @return String[]
	 */
	String[] getFieldNames();

	/**
	 * 取当前记录
	 * 
	 * @return Object[]
	 */
	Object[] getRowData();

	/**
	 * 获取当前行的字符串数组,如果字段中包含日期等数据,则是对日期等数据
	 * (toString)后的结果
	 * 
	 * @return String[]
	 */
	String[] getRow();

	/**
	 * 获取当前行的字符串数组,可以根据isReal标志来决定是否对真实字符串进行编码
	 * 
	 * @param isReal
	 *            boolean
	 * @return String[]
	 */
	String[] getRow(boolean isReal);

	/**
	 * 获取额外表头的头信息以及显示信息
	 * 
	 * @return ExtraCellInfos
	 */
	ExtraCellInfos getExtraHead();
	
	/**
	 * 获取额外表头的列信息以及显示信息
	 * 
	 * @return ExtraCellInfos
	 */
	ExtraCellInfos getExtraColumn();
	
	/**
	 * 移至第一条
	 * 
	 * @return boolean  如果移动成功返回true,否则返回false
	 */
	boolean moveFirst();
	
	/**
	 * 移至最后一条
	 * 
	 * @return boolean  如果移动成功返回true,否则返回false
	 */
	boolean moveLast();
	
	/**
	 * 取当前行序
	 * 
	 * @return int  当前行序
	 */
	int getRowNO();
	
	/**
	 * 取真实的记录数
	 * 
	 * @return int
	 */
	int getRealRowCount();

	/**
	 * Cache Id设置， 设置后才能用缓存
	 * 
	 * @param cacheId
	 *            String
	 */
	void setCacheId(String cacheId);
	
	/**
	 * 设置最大查询时间
	 * 
	 * @param maxExecTime  int
	 */
	void setMaxExecTime(int maxExecTime);

	/**
	 * 设置最大记录数
	 *  
	 * @param maxRowCount  int
	 */
	void setMaxRowCount(int maxRowCount);
}
