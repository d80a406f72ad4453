/*
 * Serves a table query as a data source. The constructor binds a database context created for
 * "Test". doAction then selects through a TableResolver for "DN_SCHEMA" that is tied to this
 * source, and wraps the source's data set as output.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.EmptyDbDataSource;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

@Source(regName = "TestSource")
public class TestSource extends EmptyDbDataSource implements ISource {

	public TestSource() {
		DbContext context = DbContextUtil.createDbContext("Test");
		setContext(context);
	}

	@Override
	public OutputData doAction(IInputData input) {
		TableSelector select = new TableResolver("DN_SCHEMA", this);
		// select() runs before getDataSet(), so the output is read only after the selection call.
		select.select();
		return OutputData.create(getDataSet());

	}

}
