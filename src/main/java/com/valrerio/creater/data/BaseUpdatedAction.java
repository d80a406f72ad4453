/*
 * Base for a row action: the resolver calls setResolver once, and then each updatedRow call stores
 * the event's row and runs the subclass's execute, which reaches that row, its table and its data
 * set through the getters below.
 */
package com.valrerio.creater.data;

/**
 * An action configured in a data XML that runs for each row its resolver writes.
 */
public abstract class BaseUpdatedAction implements UpdatedRowListener {
	private TableResolver resolver;
	private DataRow dataRow;

	final void setResolver(TableResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public final void updatedRow(UpdatingEventArgs args) {
		// Only the last row is kept, so the getters reflect the row being handled now; before the
		// first call they return null.
		dataRow = args.getRow();
		execute();
	}

	protected abstract void execute();

	protected final TableResolver getResolver() {
		return resolver;
	}

	protected final DataRow getDataRow() {
		return dataRow;
	}

	protected final DataTable getDataTable() {
		return dataRow == null ? null : dataRow.getTable();
	}

	protected final DataSet getDataSet() {
		return dataRow == null ? null : dataRow.getTable().getDataSet();
	}
}
