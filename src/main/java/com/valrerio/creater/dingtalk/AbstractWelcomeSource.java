/*
 * Serves the entry page before login. It asks the subclass's IWelcomeAction for the application
 * short name and the tenant id, keeps the tenant id in the session for the later login callback,
 * and returns the short name as a one-column table named ShortName.
 */
package com.valrerio.creater.dingtalk;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.google.common.base.Strings;

/**
 * 进入免登授权页面后获取授权企业的ShortName用于页面显示的Controller服务类
 */
public abstract class AbstractWelcomeSource implements ISource {

    @Override
    public OutputData doAction(IInputData context) {
        DataSet results = new DataSet();
        IWelcomeAction welcome = getWelcomeAction(context);
        DataNewDebug.assertArgumentNull(welcome, "IWelcomeAction实现类", this);
        // The short name is requested before the tenant id; both calls get the results set and can
        // add tables to it.
        String shortName = welcome.getAppShortName(context, results);
        String tenantId = welcome.getTenantId(context, results);
        //保存TenantId到Session中，后续登录时需要使用
        WebGlobalVariable.getSession().setAttribute(DingTalkConstants.TENANT_IDENT_ID, tenantId);
        DataTable shortNameTable = new DataTable("ShortName");
        shortNameTable.getColumns().add("appName");
        DataRow row = shortNameTable.newRow();
        row.setItem("appName", shortName);
        shortNameTable.getRows().add(row);
        // The table is built every time but only added for a non-empty name, so a null or empty
        // name gives output without a ShortName table.
        if (!Strings.isNullOrEmpty(shortName)) {
            results.getTables().add(shortNameTable);
        }
        return OutputData.create(results);
    }

    /**
     * 获取钉钉免登授权获取企业Shortname实现类实例对象
     * @param context 输入数据
     * @return 实例对象
     */
    protected abstract IWelcomeAction getWelcomeAction(IInputData context);
}
