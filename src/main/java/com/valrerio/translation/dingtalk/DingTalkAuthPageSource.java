/*
 * Registered source that gives the page the app short name stored in the session, together with
 * the web context path, as one row of a table named ShortName.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.toolkit.string.StringUtils;

@Source(regName = "dingTalkAuthPageSource", description = "钉钉授权功能页面")
public class DingTalkAuthPageSource implements ISource {


	@Override
	public OutputData doAction(IInputData input) {
		DataSet dataset = new DataSet();
		String path = WebGlobalVariable.getRequest().getContextPath();
		String shortName = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute(DingTalkConstants.DING_TALK_SHORTNAME) , String.class);
		DataTable table = new DataTable("ShortName");
		table.getColumns().add("appName");
		table.getColumns().add("path");
		DataRow row = table.newRow();
		row.setItem("appName", shortName);
		row.setItem("path", path);
		table.getRows().add(row);
		// The table is added only when the short name is non-blank. Without one in the session,
		// the page receives an empty dataset rather than a row with a blank name.
		if (!StringUtils.isNullOrBlanks(shortName)) {
			dataset.getTables().add(table);
		}
		return OutputData.create(dataset);
	}

}
