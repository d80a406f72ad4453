/*
 * Builds metadata for a page based on a single table. The constructor derives the table scheme
 * from the source scheme and input, then wraps it in one NormalTableData searched by Id. isSingle
 * is true and getTableDatas yields that one table.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IterableUtil;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IInputData;

public class SingleNormalMetaData implements IMetaData, INormalMetaData {
	private final MetaDataTableScheme tableScheme;

	public SingleNormalMetaData(ITableSchemeEx dataXml, IInputData input, ISingleMetaData config) {
		DataNewDebug.assertArgumentNull(dataXml, "dataXml", null);
		DataNewDebug.assertArgumentNull(input, "input", null);
		DataNewDebug.assertArgumentNull(config, "config", null);
		this.columnCount = config.getColumnCount();
		// The scheme must exist before the table data, which reads its name and fields.
		this.tableScheme = config.createTableScheme(dataXml, input);
		this.table = new NormalTableData(this.tableScheme, config, SearchControlMethod.Id);
	}

	@SimpleAttribute
	private int columnCount;

	public final int getColumnCount() {
		return columnCount;
	}

	public ITableSchemeEx getTableScheme(String tableName) {
		// Only an exact, case-sensitive match of the one scheme name returns it, and null or any
		// other name gives null.
		if (tableName != null && tableName.equals(this.tableScheme.getTableName()))
			return this.tableScheme;
		else
			return null;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "TableData")
	private NormalTableData table;

	@SimpleAttribute
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		title = value;
	}

	public boolean isSingle() {
		return true;
	}

	public INormalTableData getTableData() {
		return this.table;
	}

	public Iterable<INormalTableData> getTableDatas() {
		return IterableUtil.convert((INormalTableData) this.table);
	}
}
