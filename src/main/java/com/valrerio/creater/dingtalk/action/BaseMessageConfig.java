/*
 * Common base for the message configs. It holds the tenant, application short name and recipient
 * expressions bound from configuration. It also provides two helpers that subclasses use to
 * evaluate those expressions against a JuelDataRow. executeJuel returns null for an absent
 * optional item, while executePositionJuel turns an evaluated file name into a path under one of
 * the web application's directories.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.JuelConfigItem;
import com.valrerio.creater.data.JuelExpression;
import com.valrerio.creater.decoder.JuelDataRow;
import com.valrerio.creater.sys.WebAppSetting;

public class BaseMessageConfig {
    /**
     * Optional, unlike shortAppName, so its evaluated value can be null and is passed on to
     * MessageSender as is.
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    protected JuelConfigItem tenantId;
    /**
     * 获取发送消息所用应用的快捷名称
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    protected JuelConfigItem shortAppName;
    /**
     * 获取接收用户的帐号集合，多个帐号以逗号分隔
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    protected JuelConfigItem toUser;
    /**
     * 获取接收用户的部门集合，多个部门以逗号分隔
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    protected JuelConfigItem toParty;

    public final JuelConfigItem getTenantId() {
        return tenantId;
    }

    public final JuelConfigItem getShortAppName() {
        return shortAppName;
    }

    public final JuelConfigItem getToUser() {
        return toUser;
    }

    public final JuelConfigItem getToParty() {
        return toParty;
    }

    /**
     * 执行JUEL表达式
     *
     * @param item 配置项
     * @param row  JUEL上下文
     * @return 执行后字符串
     */
    public final String executeJuel(JuelConfigItem item, JuelDataRow row) {
        // Returning null for an unconfigured item lets callers treat optional values such as
        // toUser or toParty as absent with Strings.isNullOrEmpty.
        if (item == null) {
            return null;
        }
        return JuelExpression.execute(item, row);
    }


    /**
     * 执行JUEL表达式,并根据所传入的文件位置类型组合成绝对路径
     *
     * @param item     配置项
     * @param row      JUEL上下文
     * @param position 文件位置类型
     * @return 文件的绝对路径
     */
    public final String executePositionJuel(JuelConfigItem item, JuelDataRow row, FilePosition position) {
        // Needs a non-null item and position; the subclasses call this only after checking the
        // item for null.
        String res = JuelExpression.execute(item, row);
        // For example, position Xml with an expression yielding img/logo.png gives
        // PathUtil.combine of the XML path and img/logo.png. A position that matches no case
        // leaves the evaluated string unchanged.
        switch (position) {
            case Application:
                res = PathUtil.combine(WebAppSetting.getWebCurrent().getAppPath(), res);
                break;
            case Error:
                res = PathUtil.combine(WebAppSetting.getWebCurrent().getErrorPath(), res);
                break;
            case Solution:
                res = PathUtil.combine(WebAppSetting.getWebCurrent().getSolutionPath(), res);
                break;
            case Xml:
                res = PathUtil.combine(WebAppSetting.getWebCurrent().getXmlPath(), res);
                break;
        }
        return res;
    }
}
