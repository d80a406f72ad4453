/*
 * Fills the container with a Value and Name table built from the items listed in its
 * CodeDataConfig, named by the registration name.
 */
package com.valrerio.creater.decoder;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.decoder.impl.CodeDataConfig;
import com.valrerio.creater.decoder.impl.CodeTableAttribute;

/**
 * 各项直接写在配置(*CodeData.xml)中的代码表
 */
public class StaticCodeTable extends CodeTable {
	private final CodeDataConfig config;

	public StaticCodeTable(CodeDataConfig config) {
		super(new CodeTableAttribute(config));
		this.config = config;
	}

	@Override
	protected final void fill(CodeTableContainer container, DbContext context) {
		String regName = getRegName();
		// A table already present under this name is kept, so a repeated fill does nothing.
		if (container.contains(regName)) {
			return;
		}
		DataTable table = new DataTable(regName);
		table.getColumns().add("Value");
		table.getColumns().add("Name");
		// A config without items still yields an empty table with both columns.
		if (config.getItems() != null) {
			for (CodeItem item : config.getItems()) {
				DataRow row = table.newRow();
				row.setItem("Value", item.getValue());
				row.setItem("Name", item.getName());
				table.getRows().add(row);
			}
		}
		container.add(table);
	}
}
