/*
 * Keeps one DataSet, filled by a subclass's fill, and answers the DataSource cell, column and
 * count queries by passing them to it. It also holds a ready flag that subclasses set once fill
 * has run.
 */
package com.valrerio.data.datasource;

import com.valrerio.data.Xmlable;

@SuppressWarnings("serial")
public abstract class AbstDataSource implements DataSource,Xmlable {
	private DataSet ds;
	private boolean isReady;

	public AbstDataSource() {
		super();
	}


	public AbstDataSource(DataSet ds) {
		super();
		this.ds = ds;
	}


	public boolean isReady() {
		return isReady;
	}

	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	public String getName() {
		return null;
	}

	public String get(int row,int col){
		// Before any DataSet is set, get returns null, but getCol and the count methods read ds
		// directly.
		if( ds==null )
			return null;
		else
			return ((String)ds.getValue(row, col));
	}

	public String[] getCol(int col){
		return (String[])ds.getValues(col);
	}


	public int getColCount() {
		return ds.getColumnCount();
	}

	public String[] getRow(int row) {
		return null;
	}

	public int getRowCount() {
		return ds.getRowCount();
	}

	public void setDataSet(DataSet ds){
		this.ds=ds;
	}

	public DataSet getDataSet() {
		return ds;
	}
}
