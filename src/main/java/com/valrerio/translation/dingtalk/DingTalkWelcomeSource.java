/*
 * Serves the DingTalk welcome page. It requires the tenantIdent and agentId query parameters and
 * resolves the tenant from its ident. It stores the ident, tenant id, agent id and the URL-encoded
 * return URL in the session. It then answers with a one-row table holding the micro-app name and
 * the web context path.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.hrservlet.utils.DNPortalEncode;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.toolkit.string.StringUtils;

/**
 * 显示欢迎页面
 */
@Source(regName = "dingTalkWelcomePageSource",
    author = "dev",
    createDate = "2017-03-22",
    description = "欢迎页面"
)

public class DingTalkWelcomeSource implements ISource {
    @Override
    public OutputData doAction(IInputData input) {

        DataSet dataset = new DataSet();
        HappyServerMethod serverMethod = new HappyServerMethod();
        String tenantIdent = input.getQueryString().apply("tenantIdent");
        DataNewDebug.assertArgumentNullOrEmpty(tenantIdent, "tenantIdent", this);
        String agentId = input.getQueryString().apply("agentId");
        DataNewDebug.assertArgumentNullOrEmpty(agentId, "agentId", this);
        // The ident is stored in the session before the tenant lookup, so it stays there even if
        // the lookup fails afterwards.
        WebGlobalVariable.getSession().setAttribute("tenantIdent", tenantIdent);
        Tenant tenant = serverMethod.getTenantByIdent(tenantIdent);
        String tenantId = tenant.getId();
        // The context path is sent to the page so it can build links relative to the deployed
        // application root.
        String path = WebGlobalVariable.getRequest().getContextPath();
        WebGlobalVariable.getSession().setAttribute("tenantId", tenantId);
        WebGlobalVariable.getSession().setAttribute("dingtalk-agentId", agentId);

        // The container decodes the parameter; the session keeps it encoded, as the
        // authorization and login sources read it.
        WebGlobalVariable.getSession().setAttribute("retUrl", DNPortalEncode.urlEncode(input.getQueryString().apply("retUrl")));

        //得到微应用的名称
        String shortName = serverMethod.getAppName(agentId);
        //创建dataTable
        DataTable table = new DataTable("ShortName");
        // The column names appName and path are the keys the page reads from the ShortName table.
        table.getColumns().add("appName");
        table.getColumns().add("path");
        DataRow row = table.newRow();
        row.setItem("appName", shortName);
        row.setItem("path", path);
        table.getRows().add(row);
        // When the app name is null or blank, the table is left out and the dataset is returned
        // with no tables at all.
        if (!StringUtils.isNullOrBlanks(shortName)) {
            dataset.getTables().add(table);
        }
        return OutputData.create(dataset);
    }
}
