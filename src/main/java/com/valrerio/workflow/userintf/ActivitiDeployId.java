/*
 * Parses an Activiti deployment id of the form key:version:id into its three parts and formats
 * them back in that order with toString. Objects are only made through the static create method,
 * which returns null for a null or empty string and otherwise passes the string to the private
 * constructor.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.DataNewDebug;
import com.google.common.base.Strings;

/**
 * Activiti的发布ID类，包含如下信息
 * 
 * <pre>
 * <li>模块名+Key</li>
 * <li>版本号</li>
 * <li>在Activiti内部的ID</li>
 * </pre>
 */
public final class ActivitiDeployId {
    private final String key;
    private final int version;
    private final String id;

    /**
     * 使用Activiti的部署ID创建
     * 
     * @param deployId
     *            Activiti的发布ID，格式为Key:版本:ID
     */
    private ActivitiDeployId(String deployId) {
        // Splitting on every colon means a key that itself holds a colon gives more than three
        // parts and fails the check below; e.g. "TestKey:1:21303" gives key TestKey, version 1 and
        // id 21303.
        String[] datas = deployId.split(":");
        DataNewDebug.assertCondition(datas.length == 3, //
                String.format("%s不是一个Activiti的发布Id，正确的示例为TestKey:1:21303", deployId), null);
        key = datas[0];
        id = datas[2];
        // Integer.parseInt throws NumberFormatException when the middle part is not a decimal
        // integer.
        version = Integer.parseInt(datas[1]);
    }

    /**
     * 取得模块名:Key
     * 
     * @return 取得模块名:Key
     */
    public final String getKey() {
        return key;
    }

    /**
     * version
     * 
     * @return version
     */
    public final int getVersion() {
        return version;
    }

    /**
     * 在Activiti内部的ID
     * 
     * @return Activiti内部的ID
     */
    public final String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Rebuilds the same key:version:id form the constructor parses, so passing the result back
        // to create yields the same parts.
        return String.format("%s:%d:%s", key, version, id);
    }

    /**
     * 创建对象
     * 
     * @param deployId
     *            Activiti的发布ID
     * @return ActivitiDeployId，发布ID为空时返回null
     */
    public static ActivitiDeployId create(String deployId) {
        if (Strings.isNullOrEmpty(deployId)) {
            return null;
        }
        return new ActivitiDeployId(deployId);
    }
}
