package com.valrerio.creater.data;

/**
 * Runs a prepared select and fills a table of a DataSet, whole or one window of rows.
 */
public interface ISimpleAdapter {
	String getSelectSql();

	void setSql(String sql, IParamBuilder builder);

	void fill(DataSet dataSet, String srcTable);

	void fill(DataSet dataSet, int startRecord, int maxRecords, String srcTable);
}
