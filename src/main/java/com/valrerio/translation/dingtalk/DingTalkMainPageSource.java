/*
 * Builds the data for the DingTalk main page. doAction creates a fresh dataset and has
 * HappyServerMethod fill it for the session's tenant id. It then adds a DingTitle table holding
 * the app short name, server port, host name and context path. The dataset is kept in a field, so
 * getDataSet in the IDbDataSource view returns whatever the last call built.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.toolkit.string.StringUtils;

/**
 * 跳转到钉钉主页的Source
 *
 */
@Source(
		regName = "dingTalkMainPageSource",
		author = "devuser",
		createDate = "2017-03-17",
		description = "跳转到钉钉主页"
	)
public class DingTalkMainPageSource implements ISource, IDbDataSource {
	private DbContext context;
	/**
	 * Replaced on each doAction call; getDataSet returns null until the first call.
	 */
	private DataSet dataset;
	
	@Override
	public OutputData doAction(IInputData input) {
		dataset = new DataSet();
		HappyServerMethod serverMethod = new HappyServerMethod();
		String tenantIdent = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute(DingTalkConstants.TENANT_IDENT_KEY),String.class);
		// Only the tenant identifier is checked for emptiness. The tenant id that is actually
		// passed on is read without a check.
		DataNewDebug.assertArgumentNullOrEmpty(tenantIdent,"tenantIdent",this);
		String tenantId = (String)WebGlobalVariable.getSession().getAttribute(DingTalkConstants.TENANT_IDENT_ID);
		String shortName = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute(DingTalkConstants.DING_TALK_SHORTNAME),String.class);
		serverMethod.getMainDataSet(tenantId, dataset);
		int port = WebGlobalVariable.getRequest().getServerPort();
		String path = WebGlobalVariable.getRequest().getContextPath();
		String hostIp = WebGlobalVariable.getRequest().getServerName();
		
		DataTable table = new DataTable("DingTitle");
		table.getColumns().add("title");
		table.getColumns().add("port");
		table.getColumns().add("hostIp");
		table.getColumns().add("path");
		DataRow row = table.newRow();
		row.setItem("title", shortName);
		row.setItem("port", port);
		row.setItem("hostIp", hostIp);
		row.setItem("path", path);
		table.getRows().add(row);
		
		// The title table joins the dataset only when the short name is non-blank. The tables
		// filled by getMainDataSet are returned either way.
		if (!StringUtils.isNullOrBlanks(shortName)) {
			dataset.getTables().add(table);
		}
		
		return OutputData.create(dataset);
	}
	
	@Override
	public DbContext getContext() {
		return context;
	}
	
	@Override
	public DataSet getDataSet(){
		return dataset;
	}

}
