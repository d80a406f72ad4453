package com.valrerio.creater.data.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.UpdatingRowListener;
import com.valrerio.creater.data.source.config.ChildTableInfoConfig;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.sys.IInputData;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.util.List;

/**
 * A child table of a source: its resolver and how its rows hang on the row of the master table.
 */
public class ChildTableInfo {
	private final ChildTableInfoConfig relation;
	private final TableResolver resolver;
	private boolean relationListened;

	public ChildTableInfo(IDbDataSource source, ChildTableInfoConfig config) {
		DataNewDebug.assertArgumentNull(source, "source", null);
		DataNewDebug.assertArgumentNull(config, "config", null);
		this.relation = config;
		this.resolver = config.getResolver().createObject(source);
	}

	public final TableResolver getResolver() {
		return resolver;
	}

	public final ChildTableInfoConfig getRelation() {
		return relation;
	}

	private static String[] split(String fields) {
		// Spaces around names are trimmed and empty entries dropped, so "A, ,B " gives A and B.
		List<String> list = Splitter.on(',').trimResults().omitEmptyStrings().splitToList(fields);
		return list.toArray(new String[list.size()]);
	}

	private static String[] getKeyNames(TableResolver master) {
		IFieldInfo[] keys = master.getKeyFieldArray();
		String[] result = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			result[i] = keys[i].getNickName();
		return result;
	}

	/**
	 * The master's fields; its key fields unless configured.
	 */
	final String[] getMasterFields(TableResolver master) {
		// Configured master fields are a comma-separated list.
		return Strings.isNullOrEmpty(relation.getMasterFields()) ? getKeyNames(master)
				: split(relation.getMasterFields());
	}

	/**
	 * The child's fields matching the master's ones; the same names unless configured.
	 */
	final String[] getDetailFields(TableResolver master) {
		// Master and detail fields pair by position, so both lists must have the same length.
		return Strings.isNullOrEmpty(relation.getDetailFields()) ? getMasterFields(master)
				: split(relation.getDetailFields());
	}

	private static Object[] getValues(DataRow row, String[] fields) {
		Object[] values = new Object[fields.length];
		for (int i = 0; i < fields.length; i++)
			values[i] = row.getItem(fields[i]);
		return values;
	}

	private static DataRow getMasterRow(TableResolver master) {
		DataTable table = master.getHostTable();
		DataNewDebug.assertCondition(table != null && table.getRows().size() > 0,
				String.format("主表%s中没有数据，无法取得子表的关联值", master.getTableName()), master);
		return table.getRows().getItem(0);
	}

	/**
	 * The condition of the child rows of the master row named by the query string.
	 */
	public final IParamBuilder createDetailParamBuilder(TableResolver master, IInputData input) {
		String[] masterFields = getMasterFields(master);
		Object[] values = new Object[masterFields.length];
		for (int i = 0; i < masterFields.length; i++) {
			// Each value is taken from the query string by the master field's name; a missing
			// value fails the assertion.
			values[i] = input.getQueryString().apply(masterFields[i]);
			DataNewDebug.assertNotNull(values[i], String.format("QueryString中没有主表字段%s的值", masterFields[i]), this);
		}
		return resolver.createParamBuilder(null, getDetailFields(master), values);
	}

	/**
	 * Reads the child rows of the master's current row.
	 */
	public final void fillDetailTables(TableResolver master) {
		// The relation values come from the master's first row; a master without rows fails in
		// getMasterRow.
		Object[] values = getValues(getMasterRow(master), getMasterFields(master));
		resolver.selectWithParams(relation.getFilterSql(), orderBy(), getDetailFields(master), values);
	}

	final String orderBy() {
		String orderBy = relation.getOrderBy();
		// Null, empty or already prefixed values are returned unchanged; "ID DESC" becomes "ORDER
		// BY ID DESC". The keyword is matched in any case.
		if (Strings.isNullOrEmpty(orderBy) || orderBy.trim().toUpperCase().startsWith("ORDER BY"))
			return orderBy;
		return "ORDER BY " + orderBy;
	}

	/**
	 * Makes every child row the resolver inserts take its relation values from the master's
	 * current row, so new children hang on the master row even when its key is made on insert.
	 */
	public final void setRelationFieldValue(final TableResolver master) {
		// The listener is added only once, so repeated calls do not set the values twice.
		if (relationListened)
			return;
		relationListened = true;
		resolver.addUpdatingRowListener(new UpdatingRowListener() {
			@Override
			public void updatingRow(UpdatingEventArgs e) {
				// Only inserted rows take relation values; updated and deleted rows keep their
				// own.
				if (e.getStatus() != UpdateKind.Insert)
					return;
				String[] detailFields = getDetailFields(master);
				// The values are read for each inserted row, so a master row must exist at that
				// time.
				Object[] values = getValues(getMasterRow(master), getMasterFields(master));
				// Detail field i takes the value of master field i.
				for (int i = 0; i < detailFields.length; i++)
					e.getRow().setItem(detailFields[i], values[i]);
			}
		});
	}

	@Override
	public String toString() {
		return String.format("子表%s", resolver.getTableName());
	}
}
