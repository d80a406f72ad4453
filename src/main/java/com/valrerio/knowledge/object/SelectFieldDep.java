/*
 * Holds one selected output column of a query: the owning query id, source table and field,
 * display name, data type, required flag, aggregation mode and ordinal position. Values are set
 * and read through plain accessors with no checks. Its table layout comes from
 * SelectFieldMetadata, which _fetchSelfMetadata builds anew on each call, and toString dumps the
 * stored values as text.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

/**
 * 表示查询的抽取字段。<br>
 */
public class SelectFieldDep extends DNObject {

    /**
     * Loaded at class initialisation; a missing bundle makes getBundle throw
     * MissingResourceException, so the class fails to load.
     */
    static ResourceBundle res =
            ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    /**
     * 对象的ID。
     */
    private String id;
    /**
     * 该字段所属的查询的ID。
     */
    private String queryId;
    /**
     * 表名。
     */
    private String tableName;
    /**
     * 字段名。
     */
    private String fieldName;
    /**
     * 字段显示名。
     */
    private String displayName;
    /**
     * 字段类型。
     */
    private int dataType;
    /**
     * 是否必需字段，如果为是，结果集不能有重复记录。
     */
    private Boolean isRequired;
    /**
     * 聚合方式。
     */
    private int aggregateType;
    /**
     * 存储结果集一个字段的子查询，一个查询在这个字段上的统计结果。
     */
    private QueryInfoDep subquery;
    /**
     * 选择字段的顺序编号。
     */
    private int index;

    /**
     * 获取字段的显示名。
     *
     * @return 字段的显示名。
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 获取队象的ID。
     *
     * @return 队象的ID。
     */
    public String getId() {
        return id;
    }

    /**
     * 获取字段所在表的名字。
     *
     * @return 字段所在表的名字。
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 获取字段名。
     *
     * @return 字段名。
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 获取字段是否是必需字段。
     *
     * @return 是否是必需字段。
     */
    public Boolean getIsRequired() {
        // May return null, since the flag is a Boolean object; SelectFieldMetadata passes Boolean
        // false as the extra argument of this column.
        return isRequired;
    }

    /**
     * 获取查询结果集对指定字段的聚合方式。
     *
     * @return 聚合方式。SelectField.NO_AGGREGATE(无聚合)，SelectField.AGGREGATE_SUM(聚合求和)，
     * SelectField.AGGREGATE_COUNT(聚合计数)，SelectField.AGGREGATE_AVG(聚合求总),
     * ，SelectField.AGGREGATE_DISTINCTCOUNT(聚合去重统计条数),SelectField.AGGREGATE_GROUP（聚合分组）
     */
    public int getAggregateType() {
        return aggregateType;
    }

    /**
     * 获取字段的类型。
     *
     * @return 字段的类型。FieldDef.TIME_TYPE(时间类型)、FieldDef.INTEGER_TYPE(整型)
     * FieldDef.NUMBER_TYPE(浮点型)、FieldDef.STRING_TYPE(字符串型)。
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * 设置字段的排序
     *
     * @param index 字段的顺序编号。
     */
    public void setIndex(int index) {
        // Stores the ordinal as given; nothing here compares it with other fields' indexes, so two
        // fields can hold the same number.
        this.index = index;
    }

    /**
     * 设置字段的显示名。
     *
     * @param displayName 显示名。
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 设置队象的ID。
     *
     * @param id 对象的ID。
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 设置字段所在表的名字。
     *
     * @param tableName 表的名字。
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 设置字段名。
     *
     * @param fieldName 字段名。
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * 设置字段是否是必需字段。
     *
     * @param isRequired 是否是必需字段。
     */
    public void setIsRequired(Boolean isRequired) {
        // Accepts null as well as true or false, because the parameter is the Boolean wrapper.
        this.isRequired = isRequired;
    }

    /**
     * 设置查询结果集对指定字段的聚合方式。
     *
     * @param aggregateType 聚合方式。SelectField.NO_AGGREGATE(无聚合),SelectField.AGGREGATE_SUM(聚合求和)，
     * SelectField.AGGREGATE_COUNT(聚合计数)，SelectField.AGGREGATE_AVG(聚合求总)。
     * ，SelectField.AGGREGATE_DISTINCTCOUNT(聚合去重统计条数),SelectField.AGGREGATE_GROUP（聚合分组）
     */
    public void setAggregateType(int aggregateType) {
        // Stores the code unchanged; there is no check that it is one of the SelectField values
        // listed above.
        this.aggregateType = aggregateType;
    }

    /**
     * 设置字段的类型。
     *
     * @param dataType 字段的类型。FieldDef.TIME_TYPE(时间类型)、FieldDef.INTEGER_TYPE(整型)
     * FieldDef.NUMBER_TYPE(浮点型)、FieldDef.STRING_TYPE(字符串型)。
     */
    public void setDataType(int dataType) {
        // Stores the code unchanged; there is no check that it is one of the listed FieldDef
        // values.
        this.dataType = dataType;
    }

    /**
     * 设置所属的查询。
     *
     * @param queryId 查询的id。
     */
    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    /**
     * Returns the ordinal set by setIndex, or 0 if it was never set; it matches the index column
     * that SelectFieldMetadata declares last.
     */
    public int getIndex() {
        return index;
    }

    /**
     * 获取所属的查询。
     *
     * @return 查询的id。
     */
    public String getQueryId() {
        return queryId;
    }

    /**
     * 对字段类的描述。
     *
     * @return 返回字段类的所有信息的字符串形式。
     */
    public String toString() {
        // Each entry starts with a newline, so the text begins with one, for example
        // "\nid=f1\nqueryId=q1..."; null strings and a null isRequired print as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("\nid=").append(id);
        sb.append("\nqueryId=").append(queryId);
        sb.append("\ntableName=").append(tableName);
        sb.append("\nfieldName=").append(fieldName);
        sb.append("\ndisplayName=").append(displayName);
        sb.append("\ndataType=").append(dataType);
        sb.append("\nisRequired=").append(isRequired);
        sb.append("\naggregateType=").append(aggregateType);
        // index is the last entry printed; the subquery property does not appear in the text.
        sb.append("\nindex=").append(index);
        return sb.toString();
    }

    /**
     * 获取字段类的元数据信息。
     *
     * @return 返回字段类的元数据类对象。
     */
    public AbstractMetadata _fetchSelfMetadata() {
        // A new metadata object is built on every call, so its constructor creates the whole
        // column list again each time.
        return new SelectFieldMetadata();
    }

}
