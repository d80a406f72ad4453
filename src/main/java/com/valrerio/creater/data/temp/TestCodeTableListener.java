/*
 * During plug-in search, loads decoder plug-ins stored in the database and hands them to the
 * factory given to the constructor. It opens the "Schema" context from the search settings, reads
 * every row of DN_DECODER_PLUGIN and passes each row's Catelog, Xml and Key to the factory.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.core.sys.SearchPlugInEventArgs;
import com.valrerio.core.sys.SearchPlugInListener;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.EmptyDbDataSource;
import com.valrerio.creater.data.ISupportDbContext;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.creater.decoder.CodeTablePlugInFactory;

public class TestCodeTableListener implements SearchPlugInListener {

	public TestCodeTableListener(CodeTablePlugInFactory factory){
		this.factory=factory;
	}
	private CodeTablePlugInFactory factory;
	@Override
	public void searchOtherPlugIn(SearchPlugInEventArgs e) {
		// The event settings are cast to ISupportDbContext, so they must support database contexts
		// for this to run.
		DbContext dc=DbContextUtil.createDbContext((ISupportDbContext) e.getSettings(), "Schema");
		// With no "Schema" context nothing is loaded and the search goes on without these
		// plug-ins.
		if(dc==null)
			return;
		// An empty data source carrying the context lets TableSelector query the table directly.
		EmptyDbDataSource data=new EmptyDbDataSource();
		data.setContext(dc);
		TableSelector ts=new TableSelector("DN_DECODER_PLUGIN",data);
		ts.select();
		DataTable table=ts.getHostTable();
		for(DataRow row:table.getRows()){
			String xml=row.getItem("Xml").toString();
			// Arguments go in the order catalog, XML, key; each row registers one plug-in.
			this.factory.searchXmlPlugInFromString(row.getItem("Catelog").toString(), xml,row.getItem("Key").toString());
		}
	}

}
