/*
 * Contract exposing a DataSet together with a DbContext.
 */
package com.valrerio.creater.data;

public interface IDbDataSource {
	DataSet getDataSet();
	DbContext getContext();
}
