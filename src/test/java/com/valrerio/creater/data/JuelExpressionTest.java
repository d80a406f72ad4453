package com.valrerio.creater.data;

import static org.junit.Assert.assertEquals;

import com.valrerio.creater.metadata.DbDataType;

import org.junit.Test;

/**
 * JUEL texts evaluated over a row: method calls on the row, literal text kept, and the values of
 * a SQL text escaped.
 */
public class JuelExpressionTest {
	@Test
	public void evaluatesOverRow() {
		DataSet ds = new DataSet();
		DataTable table = ds.getTables().add("PERSON");
		table.getColumns().add("Name", DbDataType.String);
		table.getColumns().add("Age", DbDataType.Int);
		DataRow row = table.getRows().add(new Object[] { "O'Neil", 41 });
		JuelContext context = new JuelContext("row", new DataRowFieldValueProvider(row, ds));

		// Text outside ${} is kept as it is, and Age 41 plus 1 gives 42.
		assertEquals("~/detail?Name=O'Neil&Next=42",
				JuelExpression.execute("~/detail?Name=${row.getValue('Name')}&Next=${row.getValue('Age') + 1}", context));
		// With both flags true the value is SQL-escaped, so O'Neil becomes O''Neil.
		assertEquals("NAME = 'O''Neil'",
				JuelExpression.execute(new JuelConfigItem(true, true, "NAME = '${row.getValue('Name')}'"), context));
		// With both flags false the text comes back unevaluated.
		assertEquals("${row}", JuelExpression.execute(new JuelConfigItem(false, false, "${row}"), context));
	}
}
