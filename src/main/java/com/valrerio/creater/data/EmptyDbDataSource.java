/*
 * Supplies a fixed DataSet named DataNew and a DbContext that is created on first use through
 * DbContextUtil.createDefault unless one has been set; setting a context closes the previous one
 * first.
 */
package com.valrerio.creater.data;

public class EmptyDbDataSource implements IDbDataSource {
	private DataSet dataSet;
	private DbContext context;
	public EmptyDbDataSource() {
		dataSet=new DataSet("DataNew");
	}
	@Override
	public final DataSet getDataSet() {
		return this.dataSet;
	}

	@Override
	public final DbContext getContext() {
		if(this.context==null) {
			this.context=DbContextUtil.createDefault();
		}
		return this.context;
	}
	public final void setContext(DbContext context) {
		if(this.context !=null) {
			this.context.close();
		}
		this.context=context;
	}
}
