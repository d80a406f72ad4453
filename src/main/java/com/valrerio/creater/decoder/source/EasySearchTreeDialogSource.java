/*
 * Supplies the data for the tree EasySearch dialog. It resolves the EasySearch registered under
 * RegName and reads its leaf-only setting when it is an InternalTk5DbTreeEasySearch. It then adds
 * a one-row TreeData table holding the node-data URL and that flag to the data set.
 */
package com.valrerio.creater.decoder.source;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DynamicObjectSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.decoder.InternalTk5DbTreeEasySearch;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Source(author = "devB", createDate = "2017-01-04", description = "树形EasySearch对话框外壳")
public class EasySearchTreeDialogSource extends DynamicObjectSource {
	public EasySearchTreeDialogSource() {
		this.setUseCallerInfo(true);
	}

	@Override
	protected final void addObject(IInputData input, DataSet ds) {
		String regName = input.getQueryString().apply("RegName");

		EasySearch easySearch = (EasySearch)PlugInFactoryManager.createInstance("__dn_plugin_easysearch_plugin_factory", regName);

		IConfigCreator<ITree> creator = easySearch instanceof IConfigCreator ? (IConfigCreator<ITree>)easySearch : null;
		boolean onlyLeafSelected = false;
		// The flag stays false unless the search is both an IConfigCreator and an
		// InternalTk5DbTreeEasySearch. Any other search, tree or not, reports Leaf as false.
		if (creator != null && creator instanceof InternalTk5DbTreeEasySearch) {
			onlyLeafSelected = ((InternalTk5DbTreeEasySearch)creator).isOnlyLeafSelected();
		}

		DataTable table = new DataTable("TreeData");
		DataRow row = table.newRow();
		table.getColumns().add("TreeUrl");
		table.getColumns().add("Leaf");
		// TreeUrl points at the EasySearchTree source, which serves the node data, with RegName
		// read again from the query and encoded.
		row.setItem("TreeUrl", String.format(WebUtil.resolveUrl("~/source/list/!EasySearchTree?RegName=%s"), encodeParam(input.getQueryString().apply("RegName"))));
		// Leaf holds the boolean flag computed above, for example true for an
		// InternalTk5DbTreeEasySearch configured for leaf-only selection.
		row.setItem("Leaf", onlyLeafSelected);
		table.getRows().add(row);
		ds.getTables().add(table);
	}

	/**
	 * Converts the value with String.valueOf before UTF-8 URL-encoding, so a null value becomes
	 * the text null. For example, a missing RegName yields RegName=null. The checked exception is
	 * rethrown unchecked because UTF-8 is always available.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
