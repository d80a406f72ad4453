/*
 * Holds the settings for a connection whose table is typed in as text: the title and data strings,
 * plus a name and a remark. Each setter writes both its field and the matching key in params,
 * keeping the two in step for fetchParams. putParams goes the other way and refreshes the fields
 * from a Properties object. Equality and hash depend only on titles and data, and
 * InputDataConnector.canReuse relies on that equality.
 */
package com.valrerio.db;

import java.util.Properties;
import java.util.ResourceBundle;

public class InputDataConnectionInfo extends ConnectionInfo {
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.db.Res");

    /**--连接名称**/
    private String name;
    /**--标题--使用转义字符串"||"分割**/
    private String titles;
    /**--数据--使用转义字符串"||"表示同行，"~`~"表示换行**/
    private String datas;
    /**--连接的备注信息**/
    private String remark;
    /**--参数**/
    private Properties params = new Properties();

    /**
     * Seeds only params. The fields stay null until a setter or putParams runs, so getTitles and
     * getDatas return null on a fresh instance even though params holds empty strings.
     */
    public InputDataConnectionInfo() {
        this.params.setProperty("name", "Table1");
        this.params.setProperty("titles", "");
        this.params.setProperty("datas", "");
        this.params.setProperty("remark", "");
    }

    /**
     * 取得标题信息。
     * 
     * @return String 标题信息。
     */
    public String getTitles() {
        return this.titles;
    }

    /**
     * 取得数据内容。
     * 
     * @return String 数据内容。
     */
    public String getDatas() {
        return this.datas;
    }

    /**
     * 获得连接名称
     * @return String
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * 获得连接备注
     * @return String
     */
    public String getRemark() {
        return this.remark;
    }

    /**
     * 设置标题信息
     * @param titles String
     */
    public void setTitles(String titles) {
        this.titles = titles;
        this.params.setProperty("titles", titles);
    }

    /**
     * 设置数据内容
     * @param datas String
     */
    public void setDatas(String datas) {
        this.datas = datas;
        this.params.setProperty("datas", datas);
    }

    /**
     * 设置连接名称
     * @param name String
     */
    @Override
    public void setName(String name) {
        this.name = name;
        this.params.setProperty("name", name);
    }

    /**
     * 设置备注信息
     * @param remark String
     */
    public void setRemark(String remark) {
        this.remark = remark;
        this.params.setProperty("remark", remark);
    }

    /**
     * 获取类型字符串标识。
     * @return String 类型字符串标识。
     */
    @Override
    public String getDbType() {
        return null;
    }

    /**
     * 连接的类型
     * @return int
     */
    @Override
    public int fetchConnectionType() {
        return 2;
    }

    /**
     * 连接使用的Driver
     * @return String
     */
    @Override
    public String getDriver() {
        // None of the JDBC-style getters here supplies a driver, URL or credentials; each returns
        // null.
        return null;
    }

    /**
     * 连接的地址
     * @return String
     */
    @Override
    public String getUrl() {
        return null;
    }

    /**
     * 连接使用的用户名
     * @return String
     */
    @Override
    public String getUser() {
        return null;
    }

    /**
     * 连接使用的密码
     * @return String
     */
    @Override
    public String getPassword() {
        return null;
    }

    /**
     * 设置最大执行时间
     * @param maxExecTime int
     */
    @Override
    public void setMaxExecTime(int maxExecTime) {

    }

    /**
     * 设置最大返回行数
     * @param maxRowCount int
     */
    @Override
    public void setMaxRowCount(int maxRowCount) {

    }

    /**
     * 判断是否相等
     * @param o Object
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Comparing class names means a subclass instance and an instance of this class are never
        // equal.
        if (! (o.getClass().getName().equals(this.getClass().getName()))) {
            return false;
        }
        InputDataConnectionInfo con = (InputDataConnectionInfo) o;
        // Name and remark are ignored, so two infos with the same titles and data but different
        // names are equal.
        if (con.getTitles().equals(this.getTitles()) && con.getDatas().equals(this.getDatas())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal objects get equal hashes.
        return java.util.Objects.hash(getTitles(), getDatas());
    }

    /**
     * 取得工作类
     * @return Class
     */
    @Override
    public Class connectorClass() {
        // InputDataConnector is the class that consumes this info.
        return InputDataConnector.class;
    }

    /**
     * 获得需要持久化的参数信息
     * @return Properties
     */
    @Override
    public Properties fetchParams() {
        // Returns the live object rather than a copy, so changes made to it are seen by this
        // instance.
        return this.params;
    }

    @Override
    public void putParams(Properties params) {
        // Adopts the caller's Properties by reference, so later setters write into that same
        // object.
        this.params = params;
        buildDBPoolConfig(params);
        // Each key falls back to the current field value, so a key absent from params leaves its
        // field unchanged; for example, params without remark keep the old remark.
        this.titles = params.getProperty("titles", this.titles);
        this.datas = params.getProperty("datas", this.datas);
        this.name = params.getProperty("name", this.name);
        this.remark = params.getProperty("remark", this.remark);
        putQueryStateSQL(params.getProperty("queryStateSQL", fetchQueryStateSQL()));
    }

    @Override
    public void showConfig() {
    }

}
