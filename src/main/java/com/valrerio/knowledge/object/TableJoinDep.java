package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

/**
 * 定义表的连接类。<br>
 */
public class TableJoinDep extends DNObject {

    static ResourceBundle res =
            ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    /**
     * 对象ID。
     */
    private String id;
    /**
     * 对象查询的ID。
     */
    private String queryId;
    /**
     * 左边的表的名字。
     */
    private String leftTableName;
    /**
     * 与左边的表相连的字段的名字。
     */
    private String leftFieldName;
    /**
     * 与左边的表相连的字段的类型。
     */
    private int leftFieldType;
    /**
     * 右边的表的名字。
     */
    private String rightTableName;
    /**
     * 与右边的表相连的字段的名字。
     */
    private String rightFieldName;
    /**
     * 与右边的表相连的字段的类型。
     */
    private int rightFieldType;
    /**
     * 表的相连的运算符类别，=,>,<等。
     */
    private String operatorType;
    /**
     * 表的相连的方式，全连接，左外连接，右外连接等等
     */
    private int joinType;

    /**
     * 获取右边的表的名称。
     *
     * @return 右边的表的名称。
     */
    public String getRightTableName() {
        return rightTableName;
    }

    /**
     * 获取左边的表的名称。
     *
     * @return 左边的表的名称。
     */
    public String getLeftTableName() {
        return leftTableName;
    }

    /**
     * 获取表的连接方式。
     *
     * @return 表的连接方式。
     */
    public int getJoinType() {
        return joinType;
    }

    /**
     * 获取左边的字段类型。
     *
     * @return 左边字段的类型。
     */
    public int getLeftFieldType() {
        return leftFieldType;
    }

    /**
     * 获取右边字段的名称。
     *
     * @return 右边字段的名称。
     */
    public String getRightFieldName() {
        return rightFieldName;
    }

    /**
     * 获取左边字段的名称。
     *
     * @return 左边字段的名称。
     */
    public String getLeftFieldName() {
        return leftFieldName;
    }

    /**
     * 设置右边字段的类型。
     *
     * @param rightFieldType 右边字段的类型。
     */
    public void setRightFieldType(int rightFieldType) {
	// Field types are plain ints without validation; the allowed values are defined elsewhere.
	this.rightFieldType = rightFieldType;
    }

    /**
     * 设置右边表的名称。
     *
     * @param rightTableName 右边表的名称。
     */
    public void setRightTableName(String rightTableName) {
	this.rightTableName = rightTableName;
    }

    /**
     * 设置左边表的名称。
     *
     * @param leftTableName 左边表的名称。
     */
    public void setLeftTableName(String leftTableName) {
	this.leftTableName = leftTableName;
    }

    /**
     * 设置连接的方式，,全连接，左外连接，右外连接等等。
     *
     * @param joinType 连接的方式,全连接，左外连接，右外连接等等。
     */
    public void setJoinType(int joinType) {
	// This value is stored as given; nothing here checks that it is a known join kind.
	this.joinType = joinType;
    }

    /**
     * 设置左边字段的类型。
     *
     * @param leftFieldType 左边字段的类型。
     */
    public void setLeftFieldType(int leftFieldType) {
	this.leftFieldType = leftFieldType;
    }

    /**
     * 设置右边字段的名称。
     *
     * @param rightFieldName 右边字段的名称。
     */
    public void setRightFieldName(String rightFieldName) {
	this.rightFieldName = rightFieldName;
    }

    /**
     * 设置左边字段的名称。
     *
     * @param leftFieldName 左边字段的名称。
     */
    public void setLeftFieldName(String leftFieldName) {
	this.leftFieldName = leftFieldName;
    }

    /**
     * 设置表连接的运算符。
     *
     * @param operatorType 表连接的运算符。
     */
    public void setOperatorType(String operatorType) {
	this.operatorType = operatorType;
    }

    /**
     * 设置id。
     *
     * @param id 表连接的id。
     */
    public void setId(String id) {
	this.id = id;
    }

    /**
     * 设置查询的id。
     *
     * @param queryId 查询的id。
     */
    public void setQueryId(String queryId) {
	this.queryId = queryId;
    }

    /**
     * 获取右边字段的类型。
     *
     * @return 右边字段的类型。
     */
    public int getRightFieldType() {
	return rightFieldType;
    }

    /**
     * 获取运算符。
     *
     * @return 运算符。
     */
    public String getOperatorType() {
	return operatorType;
    }

    /**
     * 获取表连接的id。
     *
     * @return 表连接的id。
     */
    public String getId() {
	return id;
    }

    /**
     * 获取该表连接所属的查询id。
     *
     * @return 该表连接所属的查询id。
     */
    public String getQueryId() {
	return queryId;
    }

    /**
     * 对对象的描述。
     *
     * @return 对象描述的字符串形式。
     */
    public String toString() {
	// Multi-line dump for debugging; null names print as "null".
	StringBuffer sb = new StringBuffer();

	sb.append("\nid=").append(id);
	sb.append("\nqueryId=").append(queryId);
	sb.append("\nleftTableName=").append(leftTableName);
	sb.append("\nleftFieldName=").append(leftFieldName);
	sb.append("\nleftFieldType=").append(leftFieldType);
	sb.append("\nrightTableName=").append(rightTableName);
	sb.append("\nrightFieldName=").append(rightFieldName);
	sb.append("\nrightFieldType=").append(rightFieldType);
	sb.append("\noperatorType=").append(operatorType);
	sb.append("\njoinType=").append(joinType);
	return sb.toString();
    }

    /**
     * 获取表连接类的元数据信息。
     *
     * @return 返回表连接类的元数据类对象。
     */
    public AbstractMetadata _fetchSelfMetadata() {
	// A new metadata instance is built on every call.
	return new TableJoinMetadata();
    }

}
